/*
 * Holds one store image: a type name paired with its image address, both set once in the
 * constructor and only read afterwards; it is Serializable.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class StoreImages implements Serializable {
    private String typeName;
    private String imageUrl;

    public StoreImages(String typeName, String imageUrl) {
        this.typeName = typeName;
        this.imageUrl = imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
