/*
 * Base Cocos2d-x activity that gathers process and device information for the game and serves the
 * head-image upload flow. onCreate calls NativeHelper.killOtherApp with its own package name,
 * keeps the screen on, records a weak self reference for getInstance, and builds the device JSON
 * in initCocos2dx. Message 8 in handleMessage stores the upload URL and auth, checks permissions
 * and opens the camera or the album. PicturePicker, which gets this activity as its Task, is
 * handed every activity result, and doPhotoSave passes a non-empty image to the native
 * submitUserHead. Destroying the activity ends the whole process.
 */
package com.pridetra;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.elrirel.qqdzan.R;
import com.pridetra.ext.InvokeHandler;
import com.pridetra.ext.NativeHelper;
import com.pridetra.game.common.PermissionsCheck;
import com.pridetra.game.common.PicturePicker;
import com.pridetra.game.common.Toolkits;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CommonActivity extends Cocos2dxActivity implements PicturePicker.Task {

    /**
     * One static handler is shared by every instance; subclasses post delayed messages on it.
     */
    public static final InvokeHandler theMsgHandler = new InvokeHandler();

    /**
     * Weak, so a destroyed activity can still be collected; onDestroy also clears it.
     */
    private static WeakReference<CommonActivity> self = null;

    /**
     * Set only by a valid message 8 and read by doPhotoSave; because they are static, they keep
     * their values for later uploads.
     */
    private static String upLoadHeadImageUrl = null;
    private static String upLoadHeadImageAuth = null;

    public String     tokenXGPush = "";
    public boolean    isXGPushRegistered = false;

    public PermissionsCheck thePermissionsHandle = new PermissionsCheck(this);

    protected PicturePicker thePicturePicker = new PicturePicker(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeHelper.log("new CommonActivity");

        //kill other packageName same with such app
        String thePackageName = this.getPackageName();
        NativeHelper.killOtherApp(this, thePackageName);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        self = new WeakReference<CommonActivity>(this);

        CommonActivity.this.initCocos2dx();
    }

    public void initSDK(String strSessionId, String strServerId){
        NativeHelper.log("initSDK");

        {
            String machinecode = NativeHelper.getValue("ww3.saved.machinecode");
            NativeHelper.log(machinecode);
        }
    }

    /**
     * Overloads Context.getString(int) with a lookup by resource name; any exception during the
     * lookup is logged and an empty string is returned.
     */
    public String getString(String strResCode){
        String theValue = "";

        try{
            int nCode = NativeHelper.getResId(getPackageName(), "string", strResCode);

            theValue = getString(nCode);
            NativeHelper.log(strResCode+"="+theValue);
        }
        catch (Exception ex){
            NativeHelper.log(ex);
        }

        return theValue;
    }

    public void initCocos2dx() {
        try {
            // A failing system check is logged, and the JSON is still built.
            NativeHelper.checkSys();
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }

        // Each group below has its own try, so an exception drops only the keys after it in that
        // group; for example, if getIMEI throws, AndroidId through WifiApn are missing but
        // ImageCache is still added.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("FINGERPRINT", NativeHelper.sysFINGERPRINT);
            json.put("MODEL", NativeHelper.sysMODEL);
            json.put("PRODUCT", NativeHelper.sysPRODUCT);
            json.put("PackageName", this.getPackageName());
            json.put("VersionCode", NativeHelper.getVersionCode());
            json.put("VersionName", NativeHelper.getVersionName());
            // SDK and SDK_INT below carry the same API level.
            json.put("SDK", android.os.Build.VERSION.SDK_INT);
            json.put("DeviceName", NativeHelper.getDeviceName());
            json.put("DeviceVersion", NativeHelper.getDeviceVersion());
            json.put("Country", NativeHelper.getCountry());
            json.put("Language", NativeHelper.getLanguage());
            json.put("ChannelName", NativeHelper.getMetaData("ChannelName"));
            json.put("SDK_INT", Build.VERSION.SDK_INT);
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }

        if (json!=null) {
            try {
                json.put("IMEI", NativeHelper.getIMEI());
                json.put("AndroidId", NativeHelper.getAndroidId());
                json.put("MacAddress", NativeHelper.getMacAddress());
                json.put("SimType", NativeHelper.getSimType());
                json.put("WifiApn", NativeHelper.getWifiApnName());
            } catch (Exception ex) {
                NativeHelper.log(ex);
            }
        }

        if (json!=null) {
            try {
                json.put("ImageCache", NativeHelper.getImageCachePath());

                String refStr = NativeHelper.getValue("psreferrer");
                // The referrer key is added only when a non-empty value was saved under
                // psreferrer.
                if (!TextUtils.isEmpty(refStr)){
                    json.put("referrer", refStr);
                }
            } catch (Exception ex) {
                NativeHelper.log(ex);
            }
        }

        if (json!=null) {
            try {
                // The finished JSON text is made available through the static
                // NativeHelper.strSysInfo field.
                NativeHelper.strSysInfo = json.toString();

                NativeHelper.log(NativeHelper.strSysInfo);
            } catch (Exception ex) {
                NativeHelper.log(ex);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        NativeHelper.log("CommonUI.onRequestPermissionsResult");
        // AppMainUI overrides this, handles its own write-permission code first, and sends the
        // rest through this same call.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, thePermissionsHandle);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Requests 5-6-5 bits for red, green and blue, no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public static CommonActivity getInstance() {
        // Null before onCreate, after onDestroy, or once the activity has been collected.
        return self==null ? null : self.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("debug", "----------------Base.onResume-----------------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("debug", "----------------Base.onPause-----------------");
    }

    @Override
    protected void onDestroy() {
        Log.d("debug", "----------------Base.onDestroy-----------------");

        super.onDestroy();
        self = null;

        // Destroying the activity ends the process, so static fields such as the upload URL start
        // fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent){
        Log.d("debug", "----------------Base.onNewIntent-----------------");

        super.onNewIntent(intent);

        // Makes later getIntent calls return the newest intent.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        Log.d("debug", "onActivityResult, request:" + request + ", result:" + result);

        super.onActivityResult(request, result, data);

        // The picker is given every result, whatever the request code.
        thePicturePicker.onActivityResult(this, request, result, data);

        if (request == PermissionsCheck.REQ_WRITE_SETTINGS) {
            // Below API 23 the check is skipped, so the granted message is logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                NativeHelper.log("WRITE_SETTINGS permission not granted");
            } else {
                NativeHelper.log("WRITE_SETTINGS permission granted");
            }
        }
    }

    @Override
    protected void onStart() {
        Log.d("debug", "----------------AppMainUI.onStart-----------------");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("debug", "----------------AppMainUI.onStop-----------------");
        super.onStop();
    }

    @Override
    public void doPhotoSave(String imgBase64){
        // Uploads only when the image and both stored values are non-empty; otherwise the image is
        // dropped.
        if (!TextUtils.isEmpty(imgBase64) && !TextUtils.isEmpty(upLoadHeadImageUrl) && !TextUtils.isEmpty(upLoadHeadImageAuth)){
            submitUserHead(upLoadHeadImageUrl, upLoadHeadImageAuth, imgBase64);
        }
    }

    public void handleMessage(int what, Bundle data){
        if (what==8){
            String strSessionId = data.getString("msg1");
            String selectType = data.getString("msg2");
            String theUrl = data.getString("msg3");
            String theAuth = data.getString("msg4");

            // Each of the four values must be present and must not be the text undefined;
            // otherwise the message is ignored and the stored URL and auth keep their values.
            if (strSessionId==null || strSessionId.equals("undefined")){
                return;
            }

            if (selectType==null || selectType.equals("undefined")){
                return;
            }

            if (theUrl==null || theUrl.equals("undefined")){
                return;
            }

            if (theAuth==null || theAuth.equals("undefined")){
                return;
            }

            // Stored before the permission task runs, so doPhotoSave can use them whenever the
            // picker delivers an image.
            upLoadHeadImageUrl = theUrl;
            upLoadHeadImageAuth = theAuth;

            // Type 1 uses the camera and needs both camera and storage permission; type 2 needs
            // only storage; any other type stores the URL and auth but opens nothing.
            if ("1".equals(selectType)){
                thePermissionsHandle.doTask(20180501, new PermissionsCheck.Task() {
                    @Override
                    public void doWork() {
                        thePicturePicker.showPicturePickerByCamera();
                        NativeHelper.log("Camera \u6388\u6743\u6210\u529f");
                    }
                }, Toolkits.getString(R.string.rationale_camera, this), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
            else if ("2".equals(selectType)) {
                // 选择：2从相册中选择
                thePermissionsHandle.doTask(20180502, new PermissionsCheck.Task() {
                    @Override
                    public void doWork() {
                        thePicturePicker.showPicturePickerByAlbum();
                    }
                }, Toolkits.getString(R.string.rationale_storage, this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    public void onPurchaseFinish(Object thePurchase) {
    }
    /**
     * Declared native, so its body lives in native code rather than Java.
     */
    public native void submitUserHead(String strUrl, String strAuth, String imgBase64);
}
