/*
 * Stores the running Application in a static field at startup and registers ActivityUtil's
 * callbacks so that the current activity is tracked.
 */
package com.raltenia.core;

import android.app.Application;

import com.raltenia.core.utils.ActivityUtil;

public class BaseMyApplication extends Application {
    /**
     * 当前运行的Application，DBTools和BaseDB从这里读取
     */
    public static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(ActivityUtil.callbacks);
    }
}
