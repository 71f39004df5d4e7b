/*
 * Carries a set of per-user counters, from the account figure to the coupon count and the
 * order-status tallies, as a Serializable bean with plain int accessors.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * Every counter is a primitive int, so a value that was never set reads as 0 and cannot be told
 * apart from a real zero. None is range-checked, so negative values pass through unchanged.
 */
public class JpushCustomMessage implements Serializable{

    //账户余额
    private int accountNum;
    //待付款
    private int waitPay;
    //待配送
    private int waitSend;
    //待评价
    private int waitEvalue;
    //待接单
    private int waitAccp;
    //待取餐
    private int waitRecive;
    //优惠券数量
    private int coupCount;

    public int getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public int getWaitPay() {
        return waitPay;
    }

    public void setWaitPay(int waitPay) {
        this.waitPay = waitPay;
    }

    public int getWaitSend() {
        return waitSend;
    }

    public void setWaitSend(int waitSend) {
        this.waitSend = waitSend;
    }

    public int getWaitEvalue() {
        return waitEvalue;
    }

    public void setWaitEvalue(int waitEvalue) {
        this.waitEvalue = waitEvalue;
    }

    public int getWaitAccp() {
        return waitAccp;
    }

    public void setWaitAccp(int waitAccp) {
        this.waitAccp = waitAccp;
    }

    public int getWaitRecive() {
        return waitRecive;
    }

    public void setWaitRecive(int waitRecive) {
        this.waitRecive = waitRecive;
    }

    public int getCoupCount() {
        return coupCount;
    }

    public void setCoupCount(int coupCount) {
        this.coupCount = coupCount;
    }
}
