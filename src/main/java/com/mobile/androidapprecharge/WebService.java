/*
 * Each execute starts a new thread that runs get, then posts onTaskDone with the body, or onError
 * after an IOException, to the main looper of the context given to the constructor. get opens the
 * URL with a 15 s connect and 30 s read timeout, treats any status other than 200 as an
 * IOException, reads the body in 8 KB chunks, decodes it as UTF-8 and disconnects in every case.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a backend page with an HTTP GET on a thread of its own and hands the answer to the
 * listener on the main thread: onTaskDone with the body, or onError when the request fails.
 */
public class WebService {
    private final Handler mainHandler;
    private final String url;
    private final OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        // Bound to the main looper so callbacks run on the UI thread whatever thread execute is
        // called from.
        this.mainHandler = new Handler(context.getMainLooper());
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String responseData = get();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTaskDoneListener.onTaskDone(responseData);
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTaskDoneListener.onError();
                        }
                    });
                }
            }
        }).start();
    }

    private String get() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // A 404 or 500, for example, becomes an IOException and so reaches onError rather than
            // onTaskDone.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream; only the n bytes just read are written, since
                // the buffer may be partly filled.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
