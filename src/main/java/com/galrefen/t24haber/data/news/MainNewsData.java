package com.galrefen.t24haber.data.news;

import java.util.List;

/**
 * A page of stories from stories.json (by paging or by category), parsed by Gson.
 */
public class MainNewsData
{
    private boolean result;
    private Paging paging;
    private List<Data> data;

    public boolean isResult() {
        return result;
    }

    public Paging getPaging() {
        return paging;
    }

    public List<Data> getData() {
        return data;
    }
}
