/*
 * Base endpoint URLs; a paging value, story id or category id gets appended to each one ending in
 * "=".
 */
package com.galrefen.t24haber.network;

public class APILink
{
    public static final String MAIN_LINK = "http://t24.com.tr/api/v3/stories.json?paging=";
    public static final String NEWS_DETAIL = "http://t24.com.tr/api/v3/stories.json?story=";
    public static final String CATEGORY_LINK = "http://t24.com.tr/api/v3/categories.json?type=story";
    public static final String CATEGORY_LIST = "http://t24.com.tr/api/v3/stories.json?category=";
}
