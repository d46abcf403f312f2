/*
 * Sends script code 8 with a source mode, an upload address and an auth value. Mode 1 leads to the
 * camera and mode 2 to the album. Each permission, capture, pick and crop screen is answered with
 * a driver step, and the test checks the intents and the final submitUserHead line. The @Before
 * method makes a real PNG so the crop result can point at a readable file.
 */
package com.pridetra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import host.Host;
import host.HostTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Script code 8: a head image from the camera or the album, cropped and handed to the engine's uploader. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageTest extends HostTest {
    /**
     * Path of the temporary PNG, made fresh for each test.
     */
    private String picture;

    /** The picture the crop screen hands back, as a file for the driver's "@file" value. */
    @Before
    public void makePicture() throws Exception {
        File f = File.createTempFile("head", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 144 by 144 bitmap written as PNG at quality 100. Only a readable image file
            // matters, not its content.
            Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = f.getPath();
    }

    @Test
    public void cameraPictureIsCroppedAndUploaded() throws Exception {
        Host.launch();
        Host.step("invoke 8 | session | 1 | https://up.example/head | auth-1");
        // Mode 1 asks for camera and storage together, while mode 2 below asks for storage alone.
        assertTrue(shown("permission request android.permission.CAMERA,android.permission.WRITE_EXTERNAL_STORAGE"));
        Host.step("grant");
        assertTrue(shown("act=android.media.action.IMAGE_CAPTURE"));
        Host.step("result ok");
        assertTrue(shown("start for result 20180203 Intent { act=com.android.camera.action.CROP"));
        // The crop result returns the file by path, and the upload uses the auth value sent with
        // code 8.
        Host.step("result ok | data=@" + picture);
        assertTrue(shown("submitUserHead url=https://up.example/head auth=auth-1 image="));
    }

    @Test
    public void cancelledCameraShotIsNotCropped() throws Exception {
        Host.launch();
        Host.step("invoke 8 | session | 1 | https://up.example/head | auth-1");
        Host.step("grant");
        // A cancelled capture ends the flow before any crop intent.
        Host.step("result cancel");
        assertFalse(shown("com.android.camera.action.CROP"));
    }

    @Test
    public void albumPictureIsCroppedAndUploadedToTheLatestTarget() throws Exception {
        Host.launch();
        // With the auth value undefined, or left out on the next call, code 8 asks for no
        // permission and nothing starts. Only the third call goes ahead, and its auth-2 is the one
        // uploaded.
        Host.step("invoke 8 | session | 2 | https://up.example/head | undefined");
        assertFalse(shown("permission request"));
        Host.step("invoke 8 | session | 2 | https://up.example/head");
        assertFalse(shown("permission request"));
        Host.step("invoke 8 | session | 2 | https://up.example/head | auth-2");
        assertTrue(shown("permission request android.permission.WRITE_EXTERNAL_STORAGE\n"));
        Host.step("grant");
        assertTrue(shown("start for result 20180202 Intent { act=android.intent.action.PICK typ=image/* }"));
        Host.step("result ok | uri=content://media/external/images/media/7");
        assertTrue(shown("act=com.android.camera.action.CROP dat=content://media/..."));
        Host.step("result ok | data=@" + picture);
        assertTrue(shown("submitUserHead url=https://up.example/head auth=auth-2 image="));
    }

    @Test
    public void permissionDeniedForGoodOffersTheAppSettings() throws Exception {
        Host.launch();
        Host.step("invoke 8 | session | 1 | https://up.example/head | auth-1");
        Host.step("deny always");
        // A permanent denial shows the permissions dialog instead of opening the camera.
        assertTrue(shown("> dialog Permissions required | "));
        assertFalse(shown("IMAGE_CAPTURE"));
    }
}
