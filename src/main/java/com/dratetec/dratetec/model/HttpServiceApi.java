/*
 * Sends the user's id and a time value to the server as a URL-encoded form POST, then hands the
 * response body, decoded as UTF-8, to the callback. Any exception, including the one
 * getInputStream throws for an HTTP error status, goes to onFailure instead.
 */
package com.dratetec.dratetec.model;

import com.dratetec.dratetec.BaseApplication;
import com.dratetec.dratetec.R;
import com.raltenia.core.http.HttpBaseCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpServiceApi {
    /**
     * 上传剩余AI时长（毫秒），在后台线程调用
     */
    public static void upTime(long time, HttpBaseCallBack callBack) {
        HttpURLConnection conn = null;
        try {
            // DBApi.getUser creates the user row if none exists yet. The id is URL-encoded as a
            // form value, while time is a plain number and needs no encoding.
            String body = "id=" + URLEncoder.encode(DBApi.getUser().id, "UTF-8") + "&time=" + time;
            conn = (HttpURLConnection) new URL(BaseApplication.context.getString(R.string.server_url) + "upTime").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                result.write(buf, 0, n);
            }
            in.close();
            callBack.onSuccess(result.toString("UTF-8"));
        } catch (Exception e) {
            callBack.onFailure(e);
        } finally {
            // The connection is released on both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
