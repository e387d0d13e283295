/*
 * Mutable holder for a channel name, an open id and key, and an arbitrary extra object; every
 * field starts null and nothing here checks them.
 */
package com.yd.master.entity.member;

public class CSMasterMemberInfo {
    private String channel;
    private String openId;
    private String openKey;
    /**
     * Untyped slot, so a reader must cast it back to whatever type was stored.
     */
    private Object object;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
