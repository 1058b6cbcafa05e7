package com.galrefen.t24haber.data.news;

import java.io.Serializable;

/**
 * Image URLs of a story: list for the news list rows, page for the pager and the detail screen.
 */
public class Images implements Serializable
{
    private String list;
    private String page;

    public String getList() {
        return list;
    }

    public String getPage() {
        return page;
    }
}
