package helper;

import com.common.route.deviceinfo.DeviceInfoProvider;

import locator.ServiceLocator;

/**
 * Device values as the device utilities read them, taken from the registered
 * {@link DeviceInfoProvider}; "" while none is registered.
 */
public final class DeviceInfoProviders {

    public static final Device provider = new Device();

    public static final HardwareIds appInstallChecker = new HardwareIds();

    private DeviceInfoProviders() {
    }

    private static DeviceInfoProvider get() {
        return ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The device's local IP address.
     */
    public static String getChannel() {
        DeviceInfoProvider p = get();
        return p == null ? "" : orEmpty(p.getIpAddress());
    }

    public static final class Device {

        public String getAndroidId() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getAndroidId());
        }

        /** The network operator name ("Android" on an emulator). */
        public String getOsName() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getNetworkOperatorName());
        }

        public String getSimCountry() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getOsCountryCode());
        }

        public String getImsiValue() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getSubscriberId());
        }

        public String getImeiValue() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getDeviceId());
        }

        /** The SIM's MCC+MNC. */
        public String getSimOperatorRaw() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getSimOperator());
        }

        public String getSimOperatorValue() {
            return getSimOperatorRaw();
        }

        /** The carrier name, used when the operator code is not in the caller's table. */
        public String getCarrierFallback() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getSimOperatorName());
        }

        public String getSimSerialValue() {
            DeviceInfoProvider p = get();
            return p == null ? "" : orEmpty(p.getSimSerialNumber());
        }
    }

    public static final class HardwareIds {

        /**
         * The vendor advertising id (OAID). This build has no SDK that supplies one, so it is "".
         */
        public String getHardwareInfo() {
            return "";
        }
    }
}
