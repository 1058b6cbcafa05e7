/*
 * Callbacks returning task results: a string with an int key, or a bitmap with a string key.
 */
package com.galrefen.t24haber.listener;

import android.graphics.Bitmap;

public interface OnNewsTaskCompleted
{
    public void onMainNews(int key, String result);
    public void onNewsImages(String key, Bitmap bitmap);
}
