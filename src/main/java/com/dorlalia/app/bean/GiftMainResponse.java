/*
 * Serializable response envelope for a gift listing: a code and message, paging and count values
 * as strings, a notice text, and two lists, one of ItemGiftBanner and one of ItemGiftProduct.
 * Accessors are plain reads and writes with no defaults, so a list that was never set stays null
 * rather than empty.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class GiftMainResponse implements Serializable {

    private String code;
    private String message;
    /**
     * pageCount, totals, cartCount and pushCount are strings, so callers must parse them before
     * comparing or doing arithmetic.
     */
    private String pageCount;
    private String totals;
    private String cartCount;
    private String pushCount;
    private String notic;
    private List<ItemGiftBanner> bannerList;
    private List<ItemGiftProduct> productList;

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

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public String getCartCount() {
        return cartCount;
    }

    public void setCartCount(String cartCount) {
        this.cartCount = cartCount;
    }

    public String getPushCount() {
        return pushCount;
    }

    public void setPushCount(String pushCount) {
        this.pushCount = pushCount;
    }

    public String getNotic() {
        return notic;
    }

    public void setNotic(String notic) {
        this.notic = notic;
    }

    /**
     * The getter hands back the stored list itself, so changes a caller makes to it are seen by
     * every other holder of this response.
     */
    public List<ItemGiftBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ItemGiftBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ItemGiftProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<ItemGiftProduct> productList) {
        this.productList = productList;
    }
}
