package com.common.account.bean;

/**
 * The drawable names of a login type's icon: with and without its background.
 */
public class LoginIconBean {

    private final String iconName;
    private final String noBgIconName;

    public LoginIconBean(String iconName, String noBgIconName) {
        this.iconName = iconName;
        this.noBgIconName = noBgIconName;
    }

    public String getIconName() {
        return iconName;
    }

    public String getNoBgIconName() {
        return noBgIconName;
    }
}
