/*
 * Callbacks to request more items, and a cache request by URL and id.
 */
package com.galrefen.t24haber.listener;

public interface OnInfiniteScrollListener
{
    public boolean onRequest();
    public void onCacheRequest(String url, String id);
}
