/*
 * Immutable row from the pay_info table: every field is final and set once by the constructor, and
 * each getter returns it unchanged.
 */
package com.lib.csmaster.entity;

/**
 * One stored order from PayInfoDao; roleName holds the user name it was paid under.
 */
public class YYBPayInfo {
    private final String appgame_order_id;
    private final String zoneid;
    private final String roleName;
    private final String amount;

    /**
     * Argument order matches the columns PayInfoDao.query reads: order id, zone id, user name,
     * amount.
     */
    public YYBPayInfo(String appgame_order_id, String zoneid, String roleName, String amount) {
        this.appgame_order_id = appgame_order_id;
        this.zoneid = zoneid;
        this.roleName = roleName;
        this.amount = amount;
    }

    public String getAppgame_order_id() {
        return appgame_order_id;
    }

    public String getZoneid() {
        return zoneid;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAmount() {
        return amount;
    }
}
