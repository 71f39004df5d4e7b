package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable saved address. It holds contact, phone, province, city and area as paired number
 * and name strings, the full address line, isDefault as a string, and a position as two doubles.
 * It has no setters.
 */
public class ItemAddress implements Serializable {
    private String id;
    private String contacts;
    private String tel;
    private String provNo;
    private String provName;
    private String cityNo;
    private String cityName;
    private String addressNo;
    private String addressName;
    private String addressInfo;
    private String isDefault;
    /**
     * Primitive doubles, so an address without a position reads 0.0, 0.0, which can't be told
     * apart from a real point there.
     */
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public String getContacts() {
        return contacts;
    }

    public String getTel() {
        return tel;
    }

    public String getProvNo() {
        return provNo;
    }

    public String getProvName() {
        return provName;
    }

    public String getCityNo() {
        return cityNo;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddressNo() {
        return addressNo;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
