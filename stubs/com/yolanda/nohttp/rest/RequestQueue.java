/*
 * Stand-in for NoHttp's RequestQueue (see com.yolanda.nohttp.NoHttp): each request runs on a
 * thread of its own and its answer is handed to the listener on the main thread.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestQueue {

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                int responseCode = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod(request.method.name());
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body().getBytes("UTF-8"));
                    }
                    responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + responseCode);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    }
                    final Response<T> response = new Response<>(request.parse(bytes.toString("UTF-8")));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceed(what, response);
                        }
                    });
                } catch (final Exception e) {
                    final int code = responseCode;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(what, request.url, null, e, code, System.currentTimeMillis() - start);
                        }
                    });
                }
            }
        }).start();
    }
}
