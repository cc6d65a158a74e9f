package com.common.account.utils;

/**
 * The login types: the key the game and the views use (loginType), the server's type and subType
 * (type 2 is a third-party account, its subType the platform) and a name for logs and events.
 */
public enum LoginFormat {
    PHONE("10", 1, 0, "phone"),
    EMAIL("11", 3, 0, "email"),
    ATM("12", 4, 0, "token"),
    TU("0", 5, 0, "tourist"),
    WT("1", 2, 1, "wechat"),
    QQ("2", 2, 2, "qq"),
    FB("3", 2, 3, "facebook"),
    LINE("5", 2, 5, "line"),
    GOOGLE("7", 2, 7, "google"),
    GOOGLE_GAME_SERVICE("8", 2, 8, "google_game_service");

    private final String loginType;
    private final int type;
    public final int subType;
    private final String loginName;

    LoginFormat(String loginType, int type, int subType, String loginName) {
        this.loginType = loginType;
        this.type = type;
        this.subType = subType;
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getLoginName() {
        return loginName;
    }

    /** The login type key of a server account, "" for an unknown one. */
    public static String getLoginType(int type, int subType) {
        for (LoginFormat format : values()) {
            if (format.type == type && format.subType == subType) {
                return format.loginType;
            }
        }
        return "";
    }
}
