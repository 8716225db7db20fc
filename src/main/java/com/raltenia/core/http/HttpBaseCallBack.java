/*
 * Default callback that only logs; subclasses override either method. Success text goes through
 * logLonge so that long bodies are split into pieces.
 */
package com.raltenia.core.http;

import android.util.Log;

import com.raltenia.core.utils.Tools;

/**
 * 请求回调，默认只记录结果
 */
public class HttpBaseCallBack {
    public void onSuccess(String result) {
        Tools.logLonge("http success: " + result);
    }

    public void onFailure(Exception e) {
        Log.e("core", "http failure", e);
    }
}
