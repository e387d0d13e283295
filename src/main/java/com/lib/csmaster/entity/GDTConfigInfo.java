/*
 * Plain holder for GDT settings: appId, appSecrect and sdk_switch are kept as strings with no
 * parsing or checks, and toString prints only appId and sdk_switch.
 */
package com.lib.csmaster.entity;

public class GDTConfigInfo {
    private String appId;
    private String appSecrect;
    /**
     * sdk_switch is a string, not a boolean, and nothing here interprets its value.
     */
    private String sdk_switch;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecrect() {
        return appSecrect;
    }

    public void setAppSecrect(String appSecrect) {
        this.appSecrect = appSecrect;
    }

    public String getSdk_switch() {
        return sdk_switch;
    }

    public void setSdk_switch(String sdk_switch) {
        this.sdk_switch = sdk_switch;
    }

    // The secret is left out because this string is logged.
    @Override
    public String toString() {
        return "GDTConfigInfo{appId=" + appId + ", sdk_switch=" + sdk_switch + "}";
    }
}
