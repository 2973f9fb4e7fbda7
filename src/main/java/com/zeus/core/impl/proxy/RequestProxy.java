/*
 * Posts a UTF-8 JSON body to a URL on a shared thread pool and delivers the outcome to a Callback
 * through ZeusSDK.runOnMainThread. Only HTTP 200 counts as success and passes on the response
 * body. Any other status passes that code and the status message, and a thrown exception passes -1
 * with the exception's text. Separate calls run independently and may finish in any order.
 */
package com.zeus.core.impl.proxy;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's HTTP requests off the main thread and answers on the main thread.
 */
public class RequestProxy {

    private static final String TAG = RequestProxy.class.getName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * A cached pool hands each request an idle or new thread, so concurrent requests never queue
     * behind one another.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void sendPostRequest(final String url, final String body, final Callback<String> callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if an exception is thrown before a status arrives; onFailed then
                // receives -1.
                int code = -1;
                String response = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    // A null body sends an empty POST rather than failing.
                    out.write(body == null ? new byte[0] : body.getBytes(UTF_8));
                    out.close();
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        response = read(connection.getInputStream());
                    } else {
                        error = connection.getResponseMessage();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtils.e(TAG, "[request failed] url=" + url, e);
                    error = e.toString();
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final int resultCode = code;
                final String result = response;
                final String message = error;
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request is still sent and its result is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(resultCode, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, closes it at end of stream and decodes
     * the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return new String(out.toByteArray(), UTF_8);
    }
}
