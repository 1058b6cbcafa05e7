package com.galrefen.t24haber.data.newsdetail;

/**
 * The answer of stories.json?story=ID, parsed by Gson; result is false for an unknown story.
 */
public class NewsDetail
{
    private boolean result;
    private Data data;

    public boolean isResult() {
        return result;
    }

    public Data getData() {
        return data;
    }
}
