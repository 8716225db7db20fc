/*
 * Tracks the current activity through lifecycle callbacks that BaseMyApplication registers.
 * getActivityContext returns whichever activity was last created or resumed, or null before any
 * activity has been created.
 */
package com.raltenia.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityUtil {
    private static Activity activity;

    /**
     * 当前在前台的Activity
     */
    public static Activity getActivityContext() {
        return activity;
    }

    /**
     * Setting the field on resume as well as on create means that returning to an earlier activity
     * makes it the current one again.
     */
    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            activity = a;
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            activity = a;
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    };
}
