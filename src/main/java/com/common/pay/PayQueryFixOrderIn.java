/*
 * Carries the identity for a request of orders to redo: application and app ids, channel, package,
 * app version, device and user, each set by its own setter with no getter.
 */
package com.common.pay;

/**
 * Query of the orders the server asks to deliver again.
 */
public class PayQueryFixOrderIn {
    /**
     * applicationId and appId are distinct fields; neither setter fills the other, and an unset
     * one stays null.
     */
    private String applicationId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
