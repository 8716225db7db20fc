/*
 * Small helpers tied to the application context: a short toast, and info logging split into
 * chunks.
 */
package com.raltenia.core.utils;

import android.util.Log;
import android.widget.Toast;

import com.raltenia.core.BaseMyApplication;

public class Tools {
    private static final String TAG = "core";
    // logcat每条日志的长度有限，长文本分段输出
    private static final int LOG_SIZE = 3000;

    public static void toast(String text) {
        Toast.makeText(BaseMyApplication.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void logLonge(String text) {
        // A 7000-character text logs as three pieces, 0-3000, 3000-6000 and 6000-7000; empty text
        // logs nothing.
        for (int i = 0; i < text.length(); i += LOG_SIZE) {
            Log.i(TAG, text.substring(i, Math.min(text.length(), i + LOG_SIZE)));
        }
    }
}
