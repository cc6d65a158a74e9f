/*
 * One row's fields, as plain getters and setters. sf, openId and unionId can be set, but this
 * class gives no getter for them.
 */
package com.common.account.bean;

/**
 * One row of the account security list: a login type, bound or not.
 */
public class AccountBindBean {

    /**
     * A drawable resource id; 0 when none was set.
     */
    private int iconId;
    /** A third-party login. */
    private boolean sf;
    private String type;
    private String openId;
    private String unionId;
    private String name;
    private String status;
    /**
     * The bound state as a flag, kept apart from the status text.
     */
    private boolean bind;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setSf(boolean sf) {
        this.sf = sf;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
