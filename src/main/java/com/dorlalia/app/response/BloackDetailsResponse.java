/*
 * Carries a block-detail reply as plain fields with getters and setters: a status code and
 * message, a list of ItemBlockStore entries, an area picture and a description. The class has no
 * logic, and if Gson fills it, each field name must match its JSON key exactly.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemBlockStore;

import java.util.List;

public class BloackDetailsResponse {

    private String code;
    private String message;
    private List<ItemBlockStore> storeList;
    private String areaPic;
    private String description;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ItemBlockStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<ItemBlockStore> storeList) {
        this.storeList = storeList;
    }

    public String getAreaPic() {
        return areaPic;
    }

    public void setAreaPic(String areaPic) {
        this.areaPic = areaPic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
