package com.galrefen.t24haber.data.news;

/**
 * pages is the number of pages the story list has, limit the number of stories in a page.
 */
public class Paging
{
    private int pages;
    private int limit;

    public int getPages() {
        return pages;
    }

    public int getLimit() {
        return limit;
    }
}
