/*
 * Main game activity that connects the HYSDK login, server check, role, payment and product-list
 * calls to numbered messages arriving in handleMessage, alongside Google Play Games, Facebook and
 * Firebase. onCreate starts the Google and Facebook services and then calls initSDK, which
 * registers one CallbackReceiver and starts HYSDK. That receiver's callbacks pass results on to
 * HYgameHelper or to the script layer through Cocos2dxJavascriptJavaBridge. hyLogin, the login and
 * logout callbacks and onResume share the isLogined and isTryLogin flags, so a login that has not
 * finished is requested again. onActivityResult and onRequestPermissionsResult handle their own
 * requests before passing the rest to the base class or EasyPermissions.
 */
package com.pridetra;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hy.sdk.HYSDK;
import com.pridetra.ext.FacebookSdkImpl;
import com.pridetra.ext.GooglePlayGameServices;
import com.pridetra.ext.NativeHelper;
import com.pridetra.sdk.hygame.HYgameHelper;

import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AppMainUI extends CommonActivity {
    public static final int WRITE_PERMISSION_CODE = 110;
    /**
     * Passed to requestPermissions with WRITE_PERMISSION_CODE; only this class's
     * onRequestPermissionsResult handles that code's answer.
     */
    public static final String[] PERMS_WRITE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String theUserId = null;
    public static String theServerId = null;

    private FirebaseAnalytics mFirebaseAnalytics = null;
    private GooglePlayGameServices theGoogleServices = new GooglePlayGameServices();

    public CallbackReceiver callbackReceiver = null;
    private User userinfo = null;
    private boolean isLogined = false;//is hy login
    private boolean isTryLogin = false;//have been hy loginning


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeHelper.log("new AppMainUI");
        theGoogleServices.initGameServices(this);
        FacebookSdkImpl.initSdk(this);
        // Empty session and server ids are passed; the base initSDK only logs, and the real work
        // is the HYSDK registration in the override below.
        this.initSDK("", "");

        try {
            // If this throws, the error is logged and mFirebaseAnalytics stays null.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_CODE:

                // A grant needs nothing further; on a denial, the rationale check tells a
                // permanent refusal from a plain one.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Permission Denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(AppMainUI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                  // shouldShowRequestPermissionRationale returns false after a
                                  // denial once the user has chosen not to be asked again, so the
                                  // app settings screen is the only route left.
                                  new AppSettingsDialog.Builder(AppMainUI.this).setNegativeButton("\u200b").build().show();
                } else {
                        // A plain denial asks again at once, so the prompt repeats until the user
                        // grants or refuses permanently.
                        checkWritePermission();
                    }
                }
                break;
            default:
                // Every other request code, including those raised through thePermissionsHandle,
                // goes to EasyPermissions, just as in the base class.
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, thePermissionsHandle);
                break;
        }
    }
    private void checkWritePermission() {
        boolean permissionWrite = ContextCompat.checkSelfPermission(AppMainUI.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;


        // Nothing is requested when the permission is already held, so in that case no
        // onRequestPermissionsResult arrives for this code.
        if (!permissionWrite) {
            ActivityCompat.requestPermissions(AppMainUI.this, PERMS_WRITE, WRITE_PERMISSION_CODE);
        }
    }
    @Override
    public void initSDK(String strSessionId, String strServerId){
        super.initSDK(strSessionId, strServerId);

        // The same listener instance is kept in the field, because onDestroy must remove exactly
        // the receiver that was added here.
        callbackReceiver = new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override
            public void onSDKStart(boolean isSuccess) {
                // A failed start finishes the activity, and CommonActivity.onDestroy then ends the
                // process.
                if (!isSuccess){
                    AppMainUI.this.finish();
                }
            }

            @Override
            public void onSDKLogin(User user, Server server) {
                HYgameHelper.getJsonFromUserInfo(user);

                // Storing the user lets hyCheckLogin read its id later; the two flag writes stop
                // the retry in onResume.
                userinfo = user;
                HYgameHelper.loginFinish(user);

                isLogined = true;
                isTryLogin =false;
            }

            @Override
            public void onSDKCheckServer(GHServer ghServer) {
                // Only a successful check reaches HYgameHelper.checkServerFinish; a failure is only
                // printed.
                if (ghServer.isSuccess()) {
                    System.out.println("getServer:" +ghServer.getServer() );
                    HYgameHelper.checkServerFinish();
                }else{
                    System.out.println("failMsg"+ghServer.getFailMsg());
                }
            }

            @Override
            public void onSDKMemberCenterLogout() {
                try {
                    // The script layer is told to log out. isTryLogin is cleared only if that call
                    // returns, and isLogined keeps its value.
                    Cocos2dxJavascriptJavaBridge.evalString("JoyE.SDKManager.HYgame.doLogout();");
                    isTryLogin = false;
                }catch (Exception ex)
                {
                    NativeHelper.log(ex);
                }
            }
            @Override
            public void onSDKPay(boolean isSuccess, int point) {

            }

            @Override
            public void onSDKFacebookShare(boolean isSuccess) {

            }

            @Override
            public void onSDKInternationalProductList(String productjson) {
                System.out.println("productJson:" +productjson);
                if (productjson!=null)
                {
                    HYgameHelper.sendProductInfo(productjson);
                }
            }
        });
        HYSDK.addCallbackReceiver(this, callbackReceiver);
        HYSDK.start(this);
        // The token request is asynchronous, so HYgameHelper.pushtoken keeps its old value until
        // the listener below succeeds.
        getFirebaseToken();
    }
    private void hyLogin(){
        // Set before the call so that onResume asks for login again if no onSDKLogin has arrived
        // by then.
        isTryLogin = true;
        HYSDK.login(this);
    }
    public void hyCheckLogin(String serverid){
        HashMap<String,String> map = new HashMap<>();
        // Reads the id from the User saved by onSDKLogin, so a login must have completed before
        // this runs; the server check answer comes back in onSDKCheckServer.
        map.put("userId",userinfo.getUserId());
        map.put("serverCode",serverid);
        HYSDK.checkServer(this,map);
    }
    public void hyCreateRoleEvent(String rolename,String roleid){
        // The role id goes to the SDK before the name, the reverse of this method's parameter
        // order.
        HYSDK.newRoleName(this,roleid,rolename);
    }
    public void hyChooseRoleEvent(String rolename ,String roleid,String roleLevel){
        // As with role creation, the id comes first, then the name, then the level.
        HYSDK.saveRoleName(this,roleid,rolename,roleLevel);
    }
    public void getFirebaseToken()
    {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            System.out.println("getInstanceId failed");
                            // On failure, pushtoken keeps whatever value it held before.
                            task.getException().printStackTrace();
                            return;
                        }

                        // Get new Instance ID token
                         String refreshedToken = task.getResult().getToken();
                        HYgameHelper.pushtoken =refreshedToken;
                        System.out.println("refreshedToken:"+refreshedToken);
                    }
                });

    }
    public void ShowPlayerCenter(){
        HYSDK.memberCenter(this);
    }

    public void hyPay(String productID){
        HashMap<String,String> map = new HashMap<>();
        map.put("proItemid",productID);

        HYSDK.singlePay(this,map);
    }
    public void hyEvent(String key,String playerid,String serverid){
        HashMap<String,Object> map = new HashMap<>();
        map.put("roleid",playerid);
        map.put("serverid",serverid);

        HYSDK.event(this,key,map);
    }
    public void hyProductList( ) {

        HYSDK.getInternationalProductList(this);


    }

    public static AppMainUI getInstance() {
        // The cast assumes the live instance held by CommonActivity is an AppMainUI; the result is
        // null once that instance has been destroyed or collected.
        return (AppMainUI)CommonActivity.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries only when hyLogin started a login and onSDKLogin has not yet run; once
        // onSDKMemberCenterLogout clears isTryLogin, no retry happens.
        if (isLogined == false && isTryLogin == true){
            hyLogin();
        }
        Log.d("debug", "----------------onResume-----------------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("debug", "----------------onPause-----------------");
    }

    @Override
    protected void onDestroy() {
        Log.d("debug", "----------------onDestroy-----------------");
        super.onDestroy();
        HYSDK.removeCallbackReceiver(this, callbackReceiver);
    }

    /**
     * Handlers are tried in order: Google Play Games, then Facebook if its callback manager
     * exists. The base implementation (picture picker, settings result) runs only when neither
     * consumed the request.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        Log.d("debug", "onActivityResult, request:"+request+", result:"+result);
        boolean handled = theGoogleServices.handleActivityResult(request, result, data);
        Log.d("debug", "GooglePlayGameServices.onActivityResult:"+handled+" with "+request);
        if (handled==false && FacebookSdkImpl.callbackManager!=null){
            handled = FacebookSdkImpl.callbackManager.onActivityResult(request, result, data);
            Log.d("debug", "FacebookSdkImpl.onActivityResult:"+handled+" with "+request);
        }

        if (handled==false){
            Log.d("debug", "At last, call Activity.onActivityResult with "+request);
            super.onActivityResult(request, result, data);
        }
    }

    public String captureScreen() {
        Rect frame = new Rect();

        View cv = this.getWindow().getDecorView();
        cv.getWindowVisibleDisplayFrame(frame);
        // The top edge of the visible frame is the status bar height, for example 48 pixels.
        int statusBarHeight = frame.top;

        // Example: a 1080 by 1920 decor view with frame.top of 48 gives a 1080 by 1872 bitmap.
        Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight() - statusBarHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        // drawn from below the status bar, so the bitmap holds the rest of the screen
        canvas.translate(0, -statusBarHeight);
        cv.draw(canvas);

        // A random UUID name gives each capture its own file rather than overwriting the last one.
        String uuid = UUID.randomUUID().toString();
        String strFullPath = NativeHelper.saveBitmap(uuid+".png", bmp, 60, "snap");
        // The bitmap is freed once saveBitmap returns; the caller receives only the saved path.
        bmp.recycle();

        return strFullPath;
    }

    @Override
    public void handleMessage(int what, Bundle data){
        // Any exception is logged here rather than escaping the handler, including a null data
        // bundle for codes that read it.
        try {
            // The base class acts only on code 8; every code, 8 included, is then tested against
            // the chain below.
            super.handleMessage(what, data);

            if (what==10) {
                //Google
                theGoogleServices.signIn();
            }
            else if (what==11) {
                //Google
                theGoogleServices.signOut();
            }
            else if (what==12) {
                //Google
                theGoogleServices.signOut();
                // Code 12 signs out, then 500 ms later queues code 10 on the shared handler; code
                // 10 is the Google sign-in branch above, so the account is signed in afresh.
                theMsgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonActivity.theMsgHandler.sendEmptyMessage(10);
                    }
                }, 500);
            }
            else if (what==13) {
                //Facebook
                FacebookSdkImpl.signOut();
            }
            else if (what==14) {
                //Facebook
                FacebookSdkImpl.signOut();
                // Same pattern for Facebook: sign out now, then queue code 15 after 500 ms to sign
                // in again.
                theMsgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonActivity.theMsgHandler.sendEmptyMessage(15);
                    }
                }, 500);
            }
            else if (what==15) {
                //Facebook
                FacebookSdkImpl.signIn();
            }
            else if (what==16) {
            }
            else if (what==17) {
            }
            else if (what==18) {
            }
            else if (what==20) {
                data.getString("msg1");
            }
            else if (what==21) {
            }
            else if (what==100) {
                data.getString("msg1");
                data.getString("msg2");
            }
            else if (what==2001){
                this.hyLogin();
            }
            else if (what==2002){
                this.ShowPlayerCenter();
            }
            else if (what==1002){
                // Keys msg1 to msg3 carry the event key, the player id and the server id, in that
                // order.
                String strEventCode = data.getString("msg1");
                String playerid = data.getString("msg2");
                String serverid= data.getString("msg3");
                this.hyEvent(strEventCode,playerid,serverid);
            }
            else if (what==2019){
                String playername = data.getString("msg1");
                String playerid = data.getString("msg2");

                this.hyCreateRoleEvent(playername,playerid);
                this.hyProductList();

            }

            else if (what==2020){
                String playername = data.getString("msg1");
                String playerid = data.getString("msg2");
                String playerlevel= data.getString("msg3");
                String serverid= data.getString("msg4");
                // Choosing a role also runs the server check, which needs the user stored by
                // onSDKLogin, and then refreshes the product list.
                this.hyChooseRoleEvent(playername,playerid,playerlevel);
                this.hyCheckLogin(serverid);
                this.hyProductList();
            }
            else if (what==1004){
                String productID = data.getString("msg1");
                this.hyPay(productID);
            }
            else if (what==20180930){
                //request check
                checkWritePermission();
            }
            else if (what==20190606){
                HYgameHelper.getDeviceInfo(AppMainUI.this);
            }
        }catch (Exception e){
            NativeHelper.log(e);
        }


    }

    @Override
    public void onPurchaseFinish(Object thePurchase) {
    }
}
