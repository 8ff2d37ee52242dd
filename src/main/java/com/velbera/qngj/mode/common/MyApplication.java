/*
 * Process-wide setup that runs in onCreate before any activity starts. The static context is
 * stored first, so anything initialised after it, and any later code, can reach it through
 * getContext.
 */
package com.velbera.qngj.mode.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.inuker.bluetooth.library.nations.NSBLEClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.velbera.qngj.mode.util.helper.ActivityStackManager;
import com.velbera.qngj.mode.util.sp.SpUtil;

/**
 * Start-up work: the app context for code without one, the lock SDK's BLE client, toasts, logging,
 * preferences and the activity stack.
 */
public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static Context getContext() {
        // Null until onCreate has run. After that it is the application context, which outlives
        // every activity.
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        SpUtil.init(this);
        // Logger keeps its adapters statically, so clearing them first leaves exactly one
        // AndroidLogAdapter.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        ToastUtils.init(this);
        NSBLEClient.init(this);
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
    }
}
