/*
 * Exposes DeviceInfo's MAC address lookup as a static call that takes a context.
 */
package com.common.common.utils;

import android.content.Context;

import promo.DeviceInfo;

public class MacAddress {
    public static String getMacAddress(Context context){
        return DeviceInfo.getMacAddress();
    }
}
