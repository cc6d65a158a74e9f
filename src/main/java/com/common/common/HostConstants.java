package com.common.common;

/** The server businesses; the biz name keys a host in the domain config. */
public enum HostConstants {
    PAY("pay"),
    REMOTECFG("remotecfg"),
    EVENT("event"),
    ATTRIBUTION("attribution"),
    CDN("cdn"),
    SENSITIVEWORDSERV("sensitivewordserv"),
    ANNOUNCEMENT("announcement"),
    RANKLIST("ranklist"),
    OPS("ops");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
