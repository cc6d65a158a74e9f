package com.jh.utils;

import com.common.common.AppContext;

import app.privacy.GDPRHelper;

/**
 * The GDPR state the user chose, as one code (see GDPRHelper.getGDPRStateCode).
 */
public class ConsentSettings {
    private static final ConsentSettings INSTANCE = new ConsentSettings();

    public static ConsentSettings getInstance() {
        return INSTANCE;
    }

    public int getGDPRCustom() {
        return GDPRHelper.getGDPRStateCode(AppContext.getApplication());
    }
}
