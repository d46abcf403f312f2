/*
 * Runs the startup gate a game passes through before the plugin SDK is loaded. onCreate requests
 * the runtime permissions declared in the manifest, and a grant runs init, which stores game
 * config, checks free storage, copies the bundled ghmini.apk out of assets and asks
 * GHCheckVersionAction for version info. onHttpSuccess then chooses a forced or optional store
 * update, an MD5-checked plugin download, a notice dialog or a direct plugin load. onLoadPlugin
 * saves resource info, initialises plugin, ads and messaging, and reports success. Every failure
 * path ends in handlerError, which sends SDK_START with "0" to the game.
 */
package com.gh.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gh.sdk.GHLib;
import com.gh.sdk.action.ErrorAction;
import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.action.GHCheckVersionAction;
import com.gh.sdk.dialog.GHNoticeDialog;
import com.gh.sdk.dialog.GHRetryDialog;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.dto.PluginLoaderInfo;
import com.gh.sdk.ex.util.DebugUtil;
import com.gh.sdk.http.GHDownload;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.permission.GHPermissionCallback;
import com.gh.sdk.permission.GHPermissions;
import com.gh.sdk.permission.GHPermissionsGroup;
import com.gh.sdk.plugin.CheckPurchaseActivityHelper;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.sp.SharedPreferencesUtil;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.ActManager;
import com.gh.sdk.util.CrashlyticsUtil;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHFile;
import com.gh.sdk.util.GHLoadPluginAsyncTask;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHLoginLoading;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.PluginLoadingErrorCode;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.util.dto.GHResInfo;
import com.gh.sdk.view.GHFixLinearLayout;
import com.gh.sdk.view.GHFixRelativeLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hy.sdk.HYSDK;
import com.hy.sdk.OneStoreSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the callback target for permission, plugin-load, download and notice-close events, so
 * every asynchronous step reports back into this one instance and its shared view fields.
 */
public class GhCheckVersionActivity extends GHBaseActivity implements GHPermissionCallback, GHLoadPluginAsyncTask.GHLoadPluginCallback, GHDownload.GHDownloadCallback, GHNoticeDialog.GHNoticeCloseListener {
    private List<String> listPermission;
    /**
     * Holds the manifest permissions that GHPermissionsGroup recognises. requestPermission fills
     * it and removes duplicates, and it stays empty when the target SDK is below 23.
     */
    private List<String> listSupportPermission = new ArrayList<>();
    private GHCheckVersionAction mGHCheckVersionAction;
    /**
     * Created only in initSDKDownloader, which init calls before the version check, so any
     * download started from onHttpSuccess finds it set.
     */
    private GHDownload mGHDownload;
    private TextView gh_loading_progress;
    private GHFixRelativeLayout gh_loading_download_layout;
    private ProgressBar gh_loading_progressBar;
    private ImageView gh_loading_image;
    private TextView gh_loading_text;
    /**
     * Spinner built around gh_loading_image in initView. It is shown and cancelled together with
     * the loading layouts.
     */
    private GHLoginLoading mGHLoginLoading;
    private GHFixRelativeLayout gh_loading_layout_bg;
    private GHFixLinearLayout gh_loading_update_layout;
    private ImageView gh_logo_gamedremer;
    private ErrorAction errorAction;
    /**
     * Created in initView with this activity as its close listener, so closing the notice arrives
     * in onNoticeClose.
     */
    private GHNoticeDialog mGHNoticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the cutout and full-screen window settings are in place
        // before the base class sets up the activity.
        setSupportScreen();
        super.onCreate(savedInstanceState);
        // Nothing else starts here; the rest of startup waits until onPermissionCallback reports
        // the result.
        requestPermission();
    }

    /**
     * 权限申请
     */
    public void requestPermission() {
        // Runtime permissions exist only for apps targeting API 23 or higher; for older targets
        // the list stays empty.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo pack = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissionStr = pack.requestedPermissions;
                if (permissionStr != null && permissionStr.length > 0) {
                    for (int i = 0; i < permissionStr.length; i++) {
                        String pStr = permissionStr[i];
                        // Keeps only permissions whose check type is not -1, dropping those that
                        // GHPermissionsGroup does not handle.
                        if (GHPermissionsGroup.getCheckType(pStr) != -1) {
                            listSupportPermission.add(pStr);
                        }
                    }
                }
            } catch (Exception e) {
                // A failed package lookup keeps whatever was collected so far, and the request
                // still goes ahead.
                e.printStackTrace();
            }
        }
        if (listSupportPermission != null && listSupportPermission.size() > 0) {
            // Passes the list through a HashSet to drop duplicates. Order is not kept, so [A, B,
            // A] becomes A and B in set order.
            HashSet<String> h = new HashSet<String>(listSupportPermission);
            listSupportPermission.clear();
            listSupportPermission.addAll(h);
        }
        // onPermissionCallback checks this same request code, and that is where init is triggered.
        GHPermissions.requestPermissions(this, GHConstants.GH_PERMISSION_CHECK_VERSION_REQUEST_CODE, listSupportPermission.toArray(new String[listSupportPermission.size()]), this);
    }

    /**
     * Runs once permissions are granted, and the order of steps matters. setConfig gives
     * GHPluginLoader its res info, and initView creates the spinner used later. initPluginLoad
     * must come before initConfigInfo, which reads package info through the loader.
     * initSDKDownloader must come before the version check, whose response may start a download.
     */
    public void init() {
        //设置游戏配置
        setConfig();
        //长按logo切换调试模式
        gh_logo_gamedremer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                System.out.println("----toggleDebug----");
                // Long-pressing the logo toggles debug mode. Returning false leaves the long click
                // unconsumed.
                DebugUtil.toggleDebug(getApplicationContext());
                return false;
            }
        });
        //初始化Crashlytics
        initCrashlytics();
        //重置登录状态
        new GHConfigSharedPreferences(getApplicationContext()).setLoginStatus(false);
        //初始化资源文件
        initAsset();
        //初始化界面
        initView();
        //检查内存空间
        if (!checkMemory()) {
            // Falls back to a literal title when the string resource is missing. getIdentifier
            // returns 0 in that case, so ResLoader is asked only when the resource exists.
            String tipTitle = "Out of Memory";
            int id = getResources().getIdentifier("gh_out_of_memory", "string", getPackageName());
            if (id != 0) {
                tipTitle = ResLoader.getString(getApplicationContext(), "gh_out_of_memory");
            }
            new GHTip(this)
                    .setMessage(tipTitle)
                    .setOnSingleListener(ResLoader.getString(getApplicationContext(), "gh_ok"), new GHTip.SingleListener() {
                        @Override
                        public void onPositive() {
                            // Exits the tracked activities and then finishes this one.
                            // handlerError is not called on this path.
                            ActManager.getAppManager().appExit();
                            finish();
                        }
                    })
                    .show();
        } else {
            //初始化插件加载器
            initPluginLoad();
            //检查asset
            if (checkAsset()) {
                //检查config
                if (initConfigInfo()) {
                    //实例化下载器
                    initSDKDownloader();
                    //进入检查更新
                    gh_loading_layout_bg.setVisibility(View.VISIBLE);
                    gh_loading_update_layout.setVisibility(View.VISIBLE);
                    mGHLoginLoading.show();
                    gh_loading_text.setText(ResLoader.getString(this, "gh_loading_text"));
                    // Posts the version check 500 ms later on the main thread, after the loading
                    // layout and spinner have been shown.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mGHCheckVersionAction.checkVersion();
                        }
                    }, 500);
                }
            }
        }
    }


    public void test() {
        GHVersionInfo info = new GHVersionInfo();
        info.setSdkUpdateUrl("http://203.0.113.10/files//GHSDKmini1.0.apk");
        info.setSdkFileKey("1EBF58695E5DB982C1C02F9B0A3B2A95");
        downloadAction(info);
    }

    /**
     * 初始化资源文件
     */
    public void initAsset() {
        // isScreenChange selects the landscape or portrait logo. The image is copied from app
        // resources with overwrite false and read back from the copied PNG; the default logo stays
        // if the bitmap is null.
        if (GHUtil.isScreenChange(this)) {
            GHFile.copyImage(this, getResources(), "gh_logo_landscape", false);
            Bitmap bitLogo = GHFile.getFileBitmap(this, "gh_logo_landscape.png");
            if (bitLogo != null) {
                gh_logo_gamedremer.setImageBitmap(bitLogo);
            }
        } else {
            GHFile.copyImage(this, getResources(), "gh_logo_portrait", false);
            Bitmap bitLogo = GHFile.getFileBitmap(this, "gh_logo_portrait.png");
            if (bitLogo != null) {
                gh_logo_gamedremer.setImageBitmap(bitLogo);
            }
        }

    }

    /**
     * 初始化界面
     */
    public void initView() {
        // An alpha of 153 out of 255 gives the background about 60% opacity.
        gh_loading_layout_bg.getBackground().setAlpha(153);
        mGHLoginLoading = new GHLoginLoading(this, gh_loading_image);
        mGHNoticeDialog = new GHNoticeDialog(this, this);
    }

    /**
     * 增加ghmini异常判断
     */
    public boolean checkAsset() {
        boolean result = true;
        // Without a bundled ghmini asset, the user can only acknowledge the tip, which sends the
        // failure callback, and init stops.
        if (!GHFile.isExistAssetFile(this, getResources(), "ghmini")) {
            new GHTip(this)
                    .setTitleName("gh_asset_plugin_null")
                    .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                        @Override
                        public void onPositive() {
                            handlerError();
                        }
                    })
                    .show();
            result = false;
        } else {
            //复制插件到本地
            GHFile.copyTempApk(this, getResources(), "ghmini.apk");
            GHFile.copyAsset(this, getResources(), "ghmini.apk");
        }
        return result;
    }

    /**
     * 判断是否要实例化插件拿到版本号
     */
    public boolean initConfigInfo() {
        boolean result = true;
        // -1 means no plugin version has been stored yet. In that case the copied APK is parsed to
        // read its version code, which must be a decimal integer string for parseInt.
        if (GHLib.getInstance().getConfigSP(this).getSdkVersion() == -1) {
            //如果没有插件信息，需要实例插件
            File mAppDirectory = GHFile.getDir(this);
            File file = new File(mAppDirectory, "ghmini.apk");
            if (file.exists()) {
                GHPluginLoader.getInstance().loadPackageInfo(file.getAbsolutePath());
                String sdkVersion = GHPluginLoader.getInstance().getGHPluginParams(this).getPluginVersionCode();
                // A null version code leaves the stored value at -1, so the next launch parses the
                // APK again.
                if (sdkVersion != null) {
                    GHLib.getInstance().getConfigSP(this).setSdkVersion(Integer.parseInt(sdkVersion));
                }
            } else {
                // Code 301 marks a missing local plugin file; loadPlugin shows the same code.
                new GHTip(this)
                        .setMessage(ResLoader.getString(this, "gh_sdk_error") + "301")
                        .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                            @Override
                            public void onPositive() {
                                handlerError();
                            }
                        })
                        .show();
                result = false;
            }
        }
        return result;
    }

    /**
     * 实例化下载器
     */
    public void initSDKDownloader() {
        mGHDownload = new GHDownload(this);
    }

    /**
     * 初始化插件加载器
     */
    public void initPluginLoad() {
        GHPluginLoader.getInstance().init(getApplicationContext());
    }

    /***
     ** 无需实现方法
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Handles only the config request; other request types are ignored.
     */
    @Override
    public void onHttpSuccess(int requestType, GHData data) {
        int code = data.getCode();
        if (requestType == GHConstants.GH_REQUEST_TYPE_GET_CONFIG) {
            gh_loading_layout_bg.setVisibility(View.GONE);
            gh_loading_update_layout.setVisibility(View.GONE);
            mGHLoginLoading.cancel();
            // The versionInfo entry is read before the code is checked, but it is used only when
            // the code equals SUCCESS_CODE.
            GHVersionInfo info = (GHVersionInfo) data.getData().get("versionInfo");
            if (code == GHBaseAction.SUCCESS_CODE) {
                int packageUpdate = info.getPackageUpdate();
                int showPackageUpdateView = info.getShowPackageUpdateView();
                // A forced update takes priority: packageUpdate 1 shows the must-update dialog
                // even when showPackageUpdateView is also 1. When both are 0, the flow goes
                // straight to the SDK step.
                if (1 == packageUpdate) {
                    showMustUpdate(info);
                } else if (1 == showPackageUpdateView) {
                    showNeedUpdate(info);
                } else {
                    goDownloadSDK(info);
                }
            } else {
                // On a non-success code, the server's message is shown in the retry dialog.
                String msg = (String) data.getData().get("message");
                showUpdateException(msg);
            }
        }
    }

    @Override
    public void onHttpError(int requestType, GHData data) {
        // Transport failures of the config request show the generic update-error text with a retry
        // option, and the loading views are hidden.
        if (requestType == GHConstants.GH_REQUEST_TYPE_GET_CONFIG) {
            showUpdateException(ResLoader.getString(this, "gh_update_error_content"));
            gh_loading_layout_bg.setVisibility(View.GONE);
            gh_loading_update_layout.setVisibility(View.GONE);
            mGHLoginLoading.cancel();
        }
    }

    /**
     * Retry shows the loading views again and repeats checkVersion at once, without the 500 ms
     * delay that init uses. Cancel sends the failure callback.
     */
    public void showUpdateException(String msg) {
        new GHRetryDialog(this)
                .setOnRetryClick(new GHRetryDialog.onRetryClick() {
                    @Override
                    public void onRetry() {
                        gh_loading_layout_bg.setVisibility(View.VISIBLE);
                        gh_loading_update_layout.setVisibility(View.VISIBLE);
                        mGHLoginLoading.show();
                        mGHCheckVersionAction.checkVersion();
                    }

                    @Override
                    public void onCancel() {
                        handlerError();
                    }
                })
                .show(msg);


    }


    /**
     * Both buttons end with the failure callback. Exit sends it directly; update first opens the
     * store for the new package. The game therefore never continues past this dialog.
     */
    public void showMustUpdate(final GHVersionInfo info) {
        String title = ResLoader.getString(this, "gh_text_newversion") + info.getNewestPackageVersion();
        String updateContent = info.getUpdateContent();
        new GHTip(this)
                .setTitle(title)
                .setMessage(updateContent)
                .setOnDoubleListenerName("gh_exist", "gh_update", new GHTip.DoubleListener() {
                    @Override
                    public void onNegative() {
                        handlerError();
                    }

                    @Override
                    public void onPositive() {
                        goDownloadGame(info.getPackageUrl());
                        handlerError();
                    }
                })
                .show();
    }

    /**
     * Cancel continues normal startup through goDownloadSDK. Update opens the store and then sends
     * the failure callback, as in the forced case.
     */
    public void showNeedUpdate(final GHVersionInfo info) {
        String title = ResLoader.getString(this, "gh_text_newversion") + info.getNewestPackageVersion();
        String updateContent = info.getUpdateContent();
        new GHTip(this)
                .setTitle(title)
                .setMessage(updateContent)
                .setOnDoubleListenerName("gh_cancel", "gh_update", new GHTip.DoubleListener() {
                    @Override
                    public void onNegative() {
                        goDownloadSDK(info);
                    }

                    @Override
                    public void onPositive() {
                        goDownloadGame(info.getPackageUrl());
                        handlerError();
                    }
                })
                .show();
    }


    public void showLoadPluginError() {
        // Code 302 marks a failed plugin load, and the only button sends the failure callback.
        String msg = ResLoader.getString(this, "gh_sdk_error") + "302";
        new GHTip(this)
                .setMessage(msg)
                .setOnSingleListenerName("gh_exist", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        handlerError();
                    }
                })
                .show();

    }


    /**
     * 若有包，则跳转包，否则跳转搜索界面
     */
    public void goDownloadGame(String downloadPath) {
        // A null or empty path goes to the store search.
        if (!TextUtils.isEmpty(downloadPath)) {
            try {
                // A path that looks like a package name, such as "com.example.game", opens the
                // Play details page for that id.
                if (downloadPath.startsWith("com.")) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + downloadPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    String strUri[] = downloadPath.split("&targetMarketPackage=");
                    Uri uri = Uri.parse(strUri[0]);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            uri);
                    if (strUri.length > 1) {
                        intent.setPackage(strUri[1]);
                    }
                    startActivity(intent);
                }

            } catch (Exception e) {
                // Any exception from parsing or startActivity, such as no activity able to handle
                // the intent, falls back to the search page.
                goSearchView();
            }
        } else {
            goSearchView();
        }
    }

    public void goSearchView() {
        // Searches the market for this app's own package name. This call is not wrapped in a try,
        // so a failure here is not caught.
        Uri uri = Uri.parse("market://search?q=" + getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }


    /**
     * 失败后回调游戏数据
     */
    public void handlerError() {
        // Reports SDK_START with "0" but leaves the activity open; what happens next depends on
        // the caller.
        GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_START, "0");
    }

    /**
     * 成功后回调游戏数据
     */
    public void handlerSuccess() {
        // Reports "1" and finishes the activity. The purchase check is posted to run after the
        // current message, once finishing has begun.
        GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_START, "1");
        finish();
        try {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkPurchase();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载插件
     */
    public void loadPlugin(boolean isCopy) {
        // The plugin is always loaded from ghmini.apk in the app directory, whether the file came
        // from the asset copy or from a download.
        File mAppDirectory = GHFile.getDir(this);
        File file = new File(mAppDirectory, "ghmini.apk");
        if (file.exists()) {
            gh_loading_layout_bg.setVisibility(View.VISIBLE);
            gh_loading_update_layout.setVisibility(View.VISIBLE);
            mGHLoginLoading.show();
            gh_loading_text.setText(ResLoader.getString(this, "gh_loading_plugin_text"));
            // After a 200 ms delay, so the loading text and spinner can be drawn, a
            // GHLoadPluginAsyncTask starts. Its result arrives in onLoadPlugin with the same
            // isCopy flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GHLoadPluginAsyncTask ghLoadPluginAsyncTask = new GHLoadPluginAsyncTask(file, isCopy, GhCheckVersionActivity.this);
                    ghLoadPluginAsyncTask.start();
                }
            }, 200);
        } else {
            new GHTip(this)
                    .setMessage(ResLoader.getString(this, "gh_sdk_error") + "301")
                    .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                        @Override
                        public void onPositive() {
                            handlerError();
                        }
                    })
                    .show();
        }
    }

    /**
     * 下载
     *
     * @param info
     */
    public void downloadAction(final GHVersionInfo info) {
        // Resets the progress display to 0% before every attempt, including retries after an error
        // or an MD5 mismatch.
        gh_loading_layout_bg.setVisibility(View.VISIBLE);
        gh_loading_download_layout.setVisibility(View.VISIBLE);
        gh_loading_progress.setText("0%");
        gh_loading_progressBar.setVisibility(View.VISIBLE);
        mGHDownload.downloadBreakpoint(this, info, false, this);
    }

    /**
     * 根据version信息,是否下载插件
     */
    public void goDownloadSDK(final GHVersionInfo info) {
        // sdkUpdate 1 takes priority over the notice, because the download path shows the notice
        // later, after the file is verified. Otherwise an enabled notice delays loading until it
        // is closed. Both remaining paths pass isCopy false, because the plugin on disk was not
        // replaced.
        if (info.getSdkUpdate() == 1) {
            downloadAction(info);
        } else if (info.getShowNotice() == 1) {
            mGHNoticeDialog.showNotice(false);
        } else {
            loadPlugin(false);
        }
    }


    /**
     * 实现下载方法
     *
     * @param progress
     * @param isDone
     * @param filePath
     * @param info
     */
    @Override
    public void onDownload(final String progress, final boolean isDone, final String filePath, GHVersionInfo info) {
        // progress arrives as a decimal string. For example, "42" shows 42% and sets the bar to
        // 42; parseInt needs a numeric value.
        gh_loading_progress.setText(progress + "%");
        gh_loading_progressBar.setProgress(Integer.parseInt(progress));
        if (isDone) {
            gh_loading_layout_bg.setVisibility(View.GONE);
            gh_loading_download_layout.setVisibility(View.GONE);
            gh_loading_progressBar.setVisibility(View.GONE);
            // The finished file is copied over ghmini.apk before the check, so the MD5 compared is
            // that of the file the loader will use.
            File mAppDirectory = GHFile.getDir(this);
            File newFile = new File(mAppDirectory, "ghmini.apk");
            GHFile.copyAPKFile(filePath, newFile.getAbsolutePath());
            String md5Apk = GHUtil.getFileMD5(newFile);
            GHLog.log("md5Apk:" + md5Apk);
            // The comparison ignores case, so an upper-case hex key matches a lower-case digest. A
            // mismatch offers only a retry of the whole download.
            if (info.getSdkFileKey().equalsIgnoreCase(md5Apk)) {
                // isCopy true tells the load path that the plugin file was just replaced.
                if (info.getShowNotice() == 1) {
                    mGHNoticeDialog.showNotice(true);
                } else {
                    loadPlugin(true);
                }
            } else {
                new GHTip(this)
                        .setMessageName("gh_cheack_file_md5_msg")
                        .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                            @Override
                            public void onPositive() {
                                downloadAction(info);
                            }
                        })
                        .show();
            }

        }
    }

    @Override
    public void onDownloadError(String url, String msg, final GHVersionInfo info) {
        // Hides the download views. Retry repeats the download with the same version info; exit
        // sends the failure callback.
        gh_loading_layout_bg.setVisibility(View.GONE);
        gh_loading_download_layout.setVisibility(View.GONE);
        GHLog.log("onDownloadError:" + msg);
        new GHTip(this)
                .setMessageName("gh_download_error")
                .setOnDoubleListenerName("gh_exist", "gh_retry", new GHTip.DoubleListener() {
                    @Override
                    public void onPositive() {
                        downloadAction(info);
                    }

                    @Override
                    public void onNegative() {
                        handlerError();
                    }
                })
                .show();
    }


    /**
     * 插件加载完成后回调
     *
     * @param progress
     * @param isCopy
     */
    @Override
    public void onLoadPlugin(PluginLoaderInfo pluginLoaderInfo, int progress, boolean isCopy) {
        // Hides the loading views first, so both the success and the error branch start from a
        // clear screen.
        gh_loading_layout_bg.setVisibility(View.GONE);
        gh_loading_update_layout.setVisibility(View.GONE);
        mGHLoginLoading.cancel();
        if (pluginLoaderInfo.isDone()) {
            // A server_enable value of "1", case ignored, turns on server control; any other value
            // leaves the stored setting unchanged.
            if (ResLoader.getString(getApplicationContext(), "server_enable").equalsIgnoreCase("1")) {
                GHLib.getInstance().getConfigSP(this).setServerControlByGH(true);
            }
            GHResInfo resInfo = new GHResInfo();
            resInfo.setPluginPackageName(GHPluginLoader.getInstance().getGHPluginParams(this).getPluginPackageName());
            resInfo.setPluginVersionCode(GHPluginLoader.getInstance().getGHPluginParams(this).getPluginVersionCode());
            String gameName;
            try {
                // Uses the app label as the game name. If the label is a literal string rather
                // than a resource, labelRes is 0 and getString throws, so the game_name resource
                // is used instead.
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                int labelRes = packageInfo.applicationInfo.labelRes;
                gameName = getResources().getString(labelRes);

            } catch (Exception e) {
                gameName = ResLoader.getString(getApplicationContext(), "game_name");
                e.printStackTrace();
            }
            resInfo.setGameName(gameName);
            resInfo.setPlatform(ResLoader.getString(getApplicationContext(), "platform"));
            resInfo.setGameCode(ResLoader.getString(getApplicationContext(), "game_code"));
            resInfo.setGHSdkError(ResLoader.getString(this, "gh_sdk_error"));
            resInfo.setGHOk(ResLoader.getString(this, "gh_ok"));
            // The same res info goes to the loader and to GHLib storage. The plugin params below
            // are then serialised to JSON in the config preferences.
            GHPluginLoader.getInstance().setResInfo(this, resInfo);
            GHLib.getInstance().saveResInfo(this, resInfo);
            GHPluginParams pluginParams = new GHPluginParams();
            pluginParams.setPluginPackageName(resInfo.getPluginPackageName());
            pluginParams.setPluginVersionCode(resInfo.getPluginVersionCode());
            pluginParams.setGameName(resInfo.getGameName());
            pluginParams.setGameCode(resInfo.getGameCode());
            pluginParams.setPlatform(resInfo.getPlatform());
            pluginParams.setOrientationActivity(resInfo.getOrientationActivity());
            pluginParams.setOrientationLogin(resInfo.getOrientationLogin());
            pluginParams.setOrientationPay(resInfo.getOrientationPay());
            GHLib.getInstance().getConfigSP(this).setPluginParams(GHUtil.toExtraJson(pluginParams));


            // Only a true result from initPlugin leads on to ads, Firebase and the success
            // callback.
            boolean initResult = GHControler.getInstance().initPlugin(this);
            if (initResult) {
                GHControler.getInstance().initAD(this);
                if (ResLoader.getString(getApplicationContext(), "firebase_enable").equalsIgnoreCase("1")) {
                    new SharedPreferencesUtil(this).setHasFirebase(true);
                    ADUtil.firebaseOpenApp(getApplicationContext());
                }
                // When the plugin was just downloaded, the logos are copied again from the
                // plugin's resources with overwrite true. This replaces the copies that initAsset
                // made.
                if (isCopy) {
                    //判断横竖屏
                    if (GHUtil.isScreenChange(this)) {
                        GHFile.copyImage(this, GHPluginLoader.getInstance().getResources(), "gh_logo_landscape", true);
                    } else {
                        GHFile.copyImage(this, GHPluginLoader.getInstance().getResources(), "gh_logo_portrait", true);
                    }
                }
                // Messaging failures are caught so they cannot stop the success callback.
                try {
                    initFirebaseMessaging();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerSuccess();
            }
        } else {
            // A failed load shows error 302 and reports LOAD_PLUGIN_INIT, with the loader's
            // message, through errorAction.
            showLoadPluginError();
            GHHttpBody body = new GHHttpBody();
            body.setRequestType(PluginLoadingErrorCode.LOAD_PLUGIN_INIT);
            errorAction.sendHttpError(body, pluginLoaderInfo.getMsg());
        }

    }

    @Override
    public void onPermissionCallback(int requestCode, int result) {
        if (requestCode == GHConstants.GH_PERMISSION_CHECK_VERSION_REQUEST_CODE) {
            // Results -2 and -1 both send the failure callback and stop. A result of 0 continues
            // into init, and any other value is ignored.
            switch (result) {
                case -2: {
                    handlerError();
                    break;
                }
                case -1: {
                    handlerError();
                    break;
                }
                case 0: {
                    if (requestCode == GHConstants.GH_PERMISSION_CHECK_VERSION_REQUEST_CODE) {
                        init();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Back presses are swallowed so startup cannot be left halfway; the user can leave only
     * through the dialog buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNoticeClose(final boolean isCopyPluginFile) {

        // Loads the plugin after 200 ms and passes on whether the plugin file was replaced. That
        // flag is true only after a verified download.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPlugin(isCopyPluginFile);
            }
        }, 200);

    }

    /**
     * The first-open flag is used only once. It yields true on the first launch, is then stored as
     * false, and later launches pass false to CrashlyticsUtil.
     */
    public void initCrashlytics() {
        SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        boolean isOpenFirst = false;
        if (mSharedPreferencesUtil.isOpenFirst()) {
            mSharedPreferencesUtil.setOpenFirst(false);
            isOpenFirst = true;
        }
        CrashlyticsUtil.init(getApplicationContext(), isOpenFirst);

    }

    /**
     * 初始化消息推送，将token发送给服务器
     */
    public void initFirebaseMessaging() {
        ADUtil.getADUtil(this);
        // Initialises the default Firebase app from resources only when none exists yet. A failure
        // is printed, and the subscription is still attempted.
        if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
            try {
                FirebaseOptions options = FirebaseOptions.fromResource(getApplicationContext());
                FirebaseApp.initializeApp(getApplicationContext(), options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Subscribes to a fixed topic name; a failure is only printed.
            FirebaseMessaging.getInstance().subscribeToTopic("elrirel");
            System.out.println("FirebaseMessaging subscribeToTopic success");
        } catch (Exception e) {
            System.out.println("FirebaseMessaging subscribeToTopic error");
            e.printStackTrace();
        }
        // Fetches the token asynchronously. On success it is sent through GHUtil and also stored
        // in FirebaseTokenSharedPreferences; on failure it is only logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            System.out.println("getInstanceId failed");
                            task.getException().printStackTrace();
                        } else {
                            String refreshedToken = task.getResult().getToken();
                            System.out.println("refreshedToken received");
                            GHUtil.sendFirebaseIdToken(getApplicationContext(), refreshedToken);
                            FirebaseTokenSharedPreferences firebaseTokenSharedPreferences = new FirebaseTokenSharedPreferences(getApplicationContext());
                            firebaseTokenSharedPreferences.setFirebaseToken(refreshedToken);
                        }

                    }
                });
    }


    /**
     * Runs after this activity has started finishing, so it uses the application context.
     */
    private void checkPurchase() {
        //检查补货
        if (ResLoader.getString(getApplicationContext(), "platform").equalsIgnoreCase("OneStore")) {
            OneStoreSDK mOneStoreSDK = new OneStoreSDK(getApplicationContext());
            mOneStoreSDK.checkPurchase(this);
        } else {
            CheckPurchaseActivityHelper purchaseAct = new CheckPurchaseActivityHelper(getApplicationContext());
            GHPluginReflect.loadClassCtor(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.platform.util.CheckPurchaseHelper", new Class[]{Context.class}, new Object[]{purchaseAct});
        }
    }


    /**
     * Compares free space on external storage with 20 × 1024 × 1024 = 20,971,520 bytes. For
     * example, 15 MiB free returns false, and init shows the out-of-memory tip instead of loading.
     */
    private boolean checkMemory() {
        boolean result = true;
        long SDFreeSpace = Environment.getExternalStorageDirectory().getFreeSpace();
        long availMemory = 20 * 1024 * 1024;
        System.out.println("availMemorysd卡可用" + SDFreeSpace / 1024 / 1024);
        if (SDFreeSpace < availMemory) {
            result = false;
        }
        return result;
    }


    public void setSupportScreen() {
        GHLog.log("SDK_INT:" + Build.VERSION.SDK_INT);
        // On API 28 and above, sets the layoutInDisplayCutoutMode field, found by reflection, to 1
        // (short edges in the Android constants) and applies the full-screen flags. Any failure is
        // printed, and the window keeps its defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            try {
                Field cutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
                cutoutMode.set(lp, 1);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().setAttributes(lp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    public void setConfig() {
        // Stores only the game code and platform in the loader's res info; the full info is set
        // later in onLoadPlugin.
        GHResInfo resInfo = new GHResInfo();
        resInfo.setGameCode(ResLoader.getString(getApplicationContext(), "game_code"));
        resInfo.setPlatform(ResLoader.getString(getApplicationContext(), "platform"));
        GHPluginLoader.getInstance().setResInfo(getApplicationContext(), resInfo);
        GHConfigSharedPreferences configSharedPreferences = new GHConfigSharedPreferences(getApplicationContext());
        // A privacy_show value of "1", case ignored, shows the privacy notice; any other value
        // hides it.
        if (ResLoader.getString(getApplicationContext(), "privacy_show").equalsIgnoreCase("1")) {
            configSharedPreferences.setPrivacyShow(true);
        } else {
            configSharedPreferences.setPrivacyShow(false);
        }

        try {
            String googleClientId = ResLoader.getString(getApplicationContext(), "google_client_id");
            // A google_client_id equal to the literal text "null" hides Google login. Any
            // exception while reading the resource hides it as well.
            if (!googleClientId.equalsIgnoreCase("null")) {
                configSharedPreferences.setLoginGoogleShow(true);
                configSharedPreferences.setGoogleClientId(googleClientId);
            } else {
                configSharedPreferences.setLoginGoogleShow(false);
            }
        } catch (Exception e) {
            configSharedPreferences.setLoginGoogleShow(false);
            e.printStackTrace();
        }
    }
}
