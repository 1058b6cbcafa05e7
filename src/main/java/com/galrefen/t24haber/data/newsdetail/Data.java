package com.galrefen.t24haber.data.newsdetail;

/**
 * A story with its full HTML text.
 */
public class Data extends com.galrefen.t24haber.data.news.Data
{
    private String text;

    public String getText() {
        return text;
    }
}
