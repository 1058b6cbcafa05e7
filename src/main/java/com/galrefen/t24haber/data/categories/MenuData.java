package com.galrefen.t24haber.data.categories;

/**
 * One category; its numeric id becomes the menu item id.
 */
public class MenuData
{
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
