package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable entry of id, title and picNormal strings, read-only here.
 */
public class ItemBlock implements Serializable {
    private String id;
    private String title;
    private String picNormal;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicNormal() {
        return picNormal;
    }
}
