/*
 * Mutable order description that the game fills before paying. switchPay reads the amount, zone
 * id, extra data and product name from it and sends them to /api/switch_pay. Every field starts
 * null, or 0 for the two int fields, until its setter runs.
 */
package com.yd.master.entity.pay;

import com.yd.master.entity.user.CSMasterCpUserInfo;

public class CSMasterCpPayInfo {
    /**
     * The payer's role. switchPay does not read it; the user name and register time reach that
     * request as separate arguments.
     */
    private CSMasterCpUserInfo cpUserInfo;
    /**
     * Kept as text and sent unchanged as amount, so its format must be the one the server accepts.
     */
    private String amount;
    /**
     * Defaults to 0; nothing in this class derives it from the amount.
     */
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String zoneName;
    private String extraData;
    private String productNameNoCount;
    private int count;

    public CSMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(CSMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Sent as extra_info in the switch_pay request.
     */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
