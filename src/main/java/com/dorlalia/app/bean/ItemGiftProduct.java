/*
 * Carries one gift product's data: a numeric pid, a name, four price figures, score fields, an
 * image reference, and sale, sell-location and stock values. Every accessor only stores or returns
 * its field, with no checks or derived values.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemGiftProduct implements Serializable {

    /**
     * pid is a primitive int, so an unset id reads as 0, while the String fields stay null.
     */
    private int pid;
    private String name;
    /**
     * The four prices are doubles, and unset ones read as 0.0. Nothing here relates them to each
     * other, so any rebate or price arithmetic is left to callers.
     */
    private double platprice;
    private double viprebate;
    private double vipprice;
    private double shopprice;
    /**
     * usedscore and usedscorestr are separate text fields that are set independently; neither
     * setter updates the other.
     */
    private String usedscore;
    private String usedscorestr;
    private String showimg;
    /**
     * salecount and stock are text, so a caller comparing or decrementing them must parse them
     * first.
     */
    private String salecount;
    private String sellwhere;
    private String stock;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPlatprice() {
        return platprice;
    }

    public void setPlatprice(double platprice) {
        this.platprice = platprice;
    }

    public double getViprebate() {
        return viprebate;
    }

    public void setViprebate(double viprebate) {
        this.viprebate = viprebate;
    }

    public double getVipprice() {
        return vipprice;
    }

    public void setVipprice(double vipprice) {
        this.vipprice = vipprice;
    }

    public double getShopprice() {
        return shopprice;
    }

    public void setShopprice(double shopprice) {
        this.shopprice = shopprice;
    }

    public String getUsedscore() {
        return usedscore;
    }

    public void setUsedscore(String usedscore) {
        this.usedscore = usedscore;
    }

    public String getShowimg() {
        return showimg;
    }

    public void setShowimg(String showimg) {
        this.showimg = showimg;
    }

    public String getSalecount() {
        return salecount;
    }

    public void setSalecount(String salecount) {
        this.salecount = salecount;
    }

    public String getSellwhere() {
        return sellwhere;
    }

    public void setSellwhere(String sellwhere) {
        this.sellwhere = sellwhere;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUsedscorestr() {
        return usedscorestr;
    }

    public void setUsedscorestr(String usedscorestr) {
        this.usedscorestr = usedscorestr;
    }
}
