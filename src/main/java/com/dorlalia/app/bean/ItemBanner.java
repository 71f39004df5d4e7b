package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable banner with a title, two picture strings, a url, a urlType and an itemId. All are
 * strings with no setters.
 */
public class ItemBanner implements Serializable {
    private String title;
    private String pic;
    private String picNormal;
    private String url;
    private String urlType;
    private String itemId;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPicNormal() {
        return picNormal;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getItemId() {
        return itemId;
    }
}
