package com.galrefen.t24haber.data.news;

import java.io.Serializable;

/**
 * One story. Serializable because MainNewsFragment keeps it in its arguments Bundle.
 */
public class Data implements Serializable
{
    private String id;
    private String title;
    private Images images;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Images getImages() {
        return images;
    }
}
