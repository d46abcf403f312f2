/*
 * Application class that applies a StrictMode VM policy at startup and installs a handler for
 * uncaught exceptions across the process. That handler logs the exception message and a short
 * file:line list of its stack frames through NativeHelper, then exits the app, so a crash on any
 * thread ends the process after being logged.
 */
package com.pridetra;

import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.pridetra.ext.NativeHelper;
import com.pridetra.game.common.Toolkits;

public class BaseApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();

        try{
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

            Log.d("debug", "Start Application");

            // This covers every thread that has no handler of its own; an exception during this
            // setup is logged through Toolkits instead.
            Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler);
       }
       catch (Exception ex){
           Toolkits.log(ex);
       }
    }

    public static final Thread.UncaughtExceptionHandler MyExceptionHandler = new Thread.UncaughtExceptionHandler(){
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if (ex == null){
                NativeHelper.log("Handler Uncaught Exception");
            }
            else{
                NativeHelper.log("Handler Uncaught Exception:"+ex.getMessage());
                StackTraceElement[] stacks = ex.getStackTrace();
                StringBuilder sb = new StringBuilder();
                sb.append("Exception:");
                if (stacks==null || stacks.length==0){
                }
                else{
                    for (StackTraceElement ste : stacks){
                        if (ste==null) {
                            continue;
                        }
                        // Each frame becomes one indented line such as AppMainUI.java:304; null
                        // frames are skipped, and an empty trace leaves only the Exception:
                        // header.
                        sb.append(String.format("\n    %s:%d", ste.getFileName(), ste.getLineNumber()));
                    }
                }
                NativeHelper.log(sb.toString());
            }

            // Reached whether the throwable was null or not.
            NativeHelper.exitApp();
        }
    };
}
