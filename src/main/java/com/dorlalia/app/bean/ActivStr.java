/*
 * Holds a content and a type string. Nothing here assigns them, so both read null unless set by
 * reflection or deserialization.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ActivStr implements Serializable {
    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
