/*
 * Holds a store's id, name and logo as strings, read through getters with no setters.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class OldStore implements Serializable {
    private String id;
    private String storeName;
    private String logo;

    public String getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLogo() {
        return logo;
    }
}
