package com.galrefen.t24haber.network;

import android.content.Context;
import android.os.AsyncTask;

import com.galrefen.t24haber.listener.OnNewsTaskCompleted;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a URL off the main thread and hands the body, or null when the request fails, to
 * onMainNews together with the key the caller gave.
 */
public class GetNews extends AsyncTask<String, Void, String>
{
    private OnNewsTaskCompleted callback;
    private int key;

    public GetNews(Context context, OnNewsTaskCompleted callback, int key) {
        this.callback = callback;
        this.key = key;
    }

    // Opens the URL and returns its body; an answer outside 2xx throws IOException.
    static InputStream open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection.getInputStream();
    }

    @Override
    protected String doInBackground(String... urls) {
        try (InputStream in = open(urls[0])) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onMainNews(key, result);
    }
}
