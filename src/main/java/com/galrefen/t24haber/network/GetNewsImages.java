package com.galrefen.t24haber.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galrefen.t24haber.listener.OnNewsTaskCompleted;

import java.io.IOException;
import java.io.InputStream;

/**
 * Run as execute(imageUrl, id): downloads and decodes the image and hands it to onNewsImages under
 * the id (a null bitmap when the download fails).
 */
public class GetNewsImages extends AsyncTask<String, Void, Bitmap>
{
    private OnNewsTaskCompleted callback;
    private String id;

    public GetNewsImages(Context context, OnNewsTaskCompleted callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        id = params[1];
        try (InputStream in = GetNews.open(params[0])) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onNewsImages(id, bitmap);
    }
}
