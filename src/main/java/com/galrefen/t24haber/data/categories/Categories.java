package com.galrefen.t24haber.data.categories;

import java.util.List;

/**
 * The answer of categories.json, parsed by Gson.
 */
public class Categories
{
    private List<MenuData> data;

    public List<MenuData> getData() {
        return data;
    }
}
