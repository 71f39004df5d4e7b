/*
 * Holds a store's profile: id, name, phone, address, work time, certificate fields and image,
 * coordinates, ActivStr entries and ReportType options.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class ItemStoreTab3 implements Serializable {
    private String id;
    private String storeName;
    private String tel;
    private String address;
    private String workTime;
    private String tradcert;
    private String foodcert;
    private String certImg;
    /**
     * lat and lng are doubles that default to 0.0, so an unassigned location reads as latitude 0
     * and longitude 0 rather than as absent.
     */
    private double lat;
    private double lng;
    private List<ActivStr> activStr;
    private List<ReportType> reportType;

    public String getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getTradcert() {
        return tradcert;
    }

    public String getFoodcert() {
        return foodcert;
    }

    public String getCertImg() {
        return certImg;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<ActivStr> getActivStr() {
        return activStr;
    }

    /**
     * ReportType implements IPickerViewData, so this list can feed a picker that shows each
     * entry's name; like activStr, it is returned without copying.
     */
    public List<ReportType> getReportType() {
        return reportType;
    }
}
