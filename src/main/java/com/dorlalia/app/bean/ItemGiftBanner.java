/*
 * Holds a title, a picture reference and a URL as strings, read through getters with no setters.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemGiftBanner implements Serializable {
    private String title;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
