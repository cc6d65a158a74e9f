package com.common.route.deviceinfo;

/**
 * Device information service (telephony, network and hardware ids), found through the service
 * locator.
 */
public interface DeviceInfoProvider {
    String getOsCountryCode();

    String getAndroidId();

    String getBasicServiceSetID();

    String getDeviceId();

    String getHardwareSerialNumber();

    String getIpAddress();

    String getLine1Number();

    String getMac();

    String getNetworkOperatorName();

    String getReceivedSignalStrengthIndicator();

    String getServiceSetID();

    String getSimOperator();

    String getSimOperatorName();

    String getSimSerialNumber();

    String getSubscriberId();

    boolean isNetworkRoaming();
}
