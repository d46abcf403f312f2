/*
 * Lets the user get a square picture, either by taking a photo or by choosing one from the
 * gallery, crops it, and hands it back as Base64 JPEG text. showPicturePickerByCamera, which falls
 * back to the album when the device has no camera, or showPicturePickerByAlbum starts the first
 * activity. The host activity must forward its results to onActivityResult. That method chains a
 * camera or gallery result into the crop activity, and the crop result into doPhotoSave. The
 * camera and crop steps share fixed files under the app's directory on external storage, and the
 * finished image reaches the caller through the Task callback.
 */
package com.pridetra.game.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PicturePicker {
    /**
     * Request codes for the three activity steps; onActivityResult uses them to tell which step
     * has just finished.
     */
    private static final int TAKE_PICTURE = 20180201; //拍照修改头像
    private static final int CHOOSE_PICTURE = 20180202; //选择图片修改头像
    private static final int CLIP_PICTURE = 20180203; //裁剪图片修改头像

    private Activity mActivity = null;
    private Task mCallback = null;

    public PicturePicker(Activity theActivity, Task callback) {
        super();
        this.mActivity = theActivity;
        this.mCallback = callback;
    }

    public void showPicturePickerByCamera() {
        if (Toolkits.hasCameraHardware(mActivity)) {
            //用于保存调用相机拍照后所生成的文件
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app read the URI it is handed, which matters for the content URI
            // built on newer versions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri imageUri = getUriForFile("TheCamera.jpg", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            mActivity.startActivityForResult(intent, TAKE_PICTURE);
        } else {
            showPicturePickerByAlbum();
        }
    }

    public void showPicturePickerByAlbum() {
        Intent openAlbumIntent;

        // From KitKat on, ACTION_PICK on the external images collection opens the gallery; older
        // versions use the generic GET_CONTENT chooser, limited to images by the type below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        openAlbumIntent.setType("image/*");
        mActivity.startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }


    public void onActivityResult(Activity theActivity, int requestCode, int resultCode, Intent data) {
        // Only OK goes on: a cancelled camera shot or crop leaves no new picture.
        if (resultCode != theActivity.RESULT_OK)
            return;

        if (requestCode == TAKE_PICTURE) {
            Uri imageUri = getUriForFile("TheCamera.jpg", false);
            doPhotoZoom(theActivity, imageUri, CLIP_PICTURE);
        } else if (requestCode == CHOOSE_PICTURE) {
            if (data != null) {
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    doPhotoZoom(theActivity, originalUri, CLIP_PICTURE);
                }
            }
        } else if (requestCode == CLIP_PICTURE) {
            // The crop result may carry a bitmap in its extras or may only have written
            // zoom_tmp.jpg; doPhotoSave handles both cases.
            if (data != null) {
                doPhotoSave(data);
            }
        }
    }

    // 获取应用数据目录下文件的Uri
    private Uri getUriForFile(String fileName, boolean enableNew) {
        // The path is the external storage root plus Android/data/<package>/<fileName>. The parent
        // directory is created when the file does not exist yet, and any failure there is only
        // logged, so a URI is still returned.
        File theFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" +
                mActivity.getPackageName() + "/" + fileName);
        File dir = theFile.getParentFile();  //得到文件的目录


        try {
            if (!theFile.exists()) {
                Toolkits.createDir(dir.getAbsolutePath());
            }
        } catch (Exception e) {
            Toolkits.log(e);
        }

        Uri imageUri;
        if(enableNew && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName()+".fileProvider", theFile);
        }else{
            imageUri = Uri.fromFile(theFile);
        }
        Toolkits.log("getCameraUri: " + imageUri);

        return imageUri;
    }

    private void doPhotoSave(Intent data) {
        // When the result has extras, the bitmap comes from the "data" extra only. If the extras
        // lack it, bmp stays null and no callback is made. Without extras, the cropped file
        // zoom_tmp.jpg is decoded instead.
        Bundle extras = (data == null) ? null : data.getExtras();
        Bitmap bmp = null;
        File theFile = null;

        if (data != null && extras != null) {
            bmp = data.getParcelableExtra("data");
        } else {
            theFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + mActivity.getPackageName() + "/zoom_tmp.jpg");
            if (theFile.exists())
                bmp = BitmapFactory.decodeFile(theFile.getAbsolutePath());
        }

        if (bmp != null) {
            Toolkits.log("doPhotoSave: bmp");
            ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
            // Re-encodes the bitmap as JPEG at quality 85. Base64.DEFAULT wraps the text with a
            // newline every 76 characters, so the receiver must accept line breaks.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, imgStream);
            String imgBase64 = Base64.encodeToString(imgStream.toByteArray(), Base64.DEFAULT);

            if (mCallback != null) {
                mCallback.doPhotoSave(imgBase64);
            }
        }

        // The temp file is deleted only on the file path; theFile stays null when the bitmap came
        // from the extras.
        if (theFile != null) {
            theFile.delete();
        }
    }

    private void doPhotoZoom(Activity theActivity, Uri uri, int requestCode) {
        if (uri != null) {
            try {
                //调用android的裁切功能
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true"); // 开启裁剪：“crop”为一个字符串对象，它不仅代表是否进行裁剪，还是区分此次业务的一个标识符。
                intent.putExtra("aspectX", 1);  //裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 144); // 输出图片大小
                intent.putExtra("outputY", 144);
                intent.putExtra("return-data", false);

                Uri tempFile = getUriForFile("zoom_tmp.jpg", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFile);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // No "data" extra has been put on this freshly built intent, so this check passes
                // and return-data ends as true, replacing the false set above.
                if (intent.getParcelableExtra("data") == null) {
                    intent.putExtra("return-data", true);
                }
                theActivity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Toolkits.log(e);
            }
        }
    }

    /**
     * Receives the cropped picture as Base64 JPEG text, once for each crop that yields a bitmap.
     */
    public interface Task {
        void doPhotoSave(String imgBase64);
    }

}
