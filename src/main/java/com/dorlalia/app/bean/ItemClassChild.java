/*
 * Second-level category entry with the same siId and itemName pair as ItemClass but no child list,
 * so it always ends the tree.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemClassChild implements Serializable{

    private String siId;
    private String itemName;

    public String getSiId() {
        return siId;
    }

    public void setSiId(String siId) {
        this.siId = siId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
