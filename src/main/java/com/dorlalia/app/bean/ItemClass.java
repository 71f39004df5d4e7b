/*
 * Models one category with an id, a name and a list of ItemClassChild entries. ItemClassChild has
 * no list of its own, so a tree built from these beans is at most two levels deep.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class ItemClass implements Serializable {

    private String siId;
    private String itemName;
    private List<ItemClassChild> childList;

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

    public List<ItemClassChild> getChildList() {
        return childList;
    }

    public void setChildList(List<ItemClassChild> childList) {
        this.childList = childList;
    }
}
