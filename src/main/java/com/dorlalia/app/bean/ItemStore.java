package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a store's id, name, logo, summary and user text, a double storeGrade, an int storePay
 * beside a String storePayCount, and a list of ActivStr entries.
 */
public class ItemStore implements Serializable {
    private String id;
    private String storeName;
    private String logo;
    private String summary;
    private String storeUser;
    private double storeGrade;
    private int storePay;
    private String storePayCount;
    private List<ActivStr> activStr;

    public String getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getStoreUser() {
        return storeUser;
    }

    public double getStoreGrade() {
        return storeGrade;
    }

    public int getStorePay() {
        return storePay;
    }

    public String getStorePayCount() {
        return storePayCount;
    }

    /**
     * Returns the held list itself, not a copy, so edits through it change this object; it is null
     * when never assigned.
     */
    public List<ActivStr> getActivStr() {
        return activStr;
    }
}
