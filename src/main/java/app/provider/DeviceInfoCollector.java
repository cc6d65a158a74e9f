/*
 * Gathers device identifiers and network details from Android system services, system properties,
 * the kernel's network interface files and shell commands, and implements the device-information
 * provider with them. Most telephony getters first check PrivacyHelper. Device ID, subscriber ID
 * and SIM serial are looked up at most once and then served from static fields. The MAC lookup
 * depends on the API level and tries several sources in turn, taking the first nonempty one. Most
 * public getters catch exceptions, log them through ErrorLogger and return an empty string instead
 * of throwing.
 */
package app.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;
import com.common.route.deviceinfo.DeviceInfoProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import log.ErrorLogger;
import app.privacy.PrivacyHelper;

/**
 * 设备信息
 */
public class DeviceInfoCollector implements DeviceInfoProvider {

    /**
     * Static caches for getDeviceId, getSubscriberId and getSimSerialNumber. Null means not looked
     * up yet. A stored empty string records a skipped or failed lookup and is returned as is, so
     * that lookup is not retried while the class stays loaded.
     */
    private static String sDeviceId;
    private static String sSubscriberId;
    private static String sSimSerialNumber;

    /**
     * Walks every network interface and returns the first hardware address that formatMac turns
     * into text. Interfaces with no address make formatMac return null and are skipped, and a
     * SocketException on one interface skips only that interface.
     */
    private static String getMacBySystemInterface() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // interfaces stays null when the enumeration above throws, and then there is nothing to
        // scan.
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()){
            NetworkInterface nif = interfaces.nextElement();
            try {
                byte[] mac = nif.getHardwareAddress();
                String s = formatMac(mac);
                if(s != null) {
                    return s;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the CDMA home-operator property through reflection on the hidden SystemProperties
     * class and maps its first three digits, the mobile country code, to an ISO country code; for
     * example, a value starting with "460" yields "CN". A missing class, an empty or short
     * property, a non-numeric prefix or a code not in the table all yield null, because every
     * exception is swallowed.
     */
    @SuppressLint("PrivateApi")
    private static String getCountryFromOperator() {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getHome = SystemProperties.getMethod("get", String.class);
            // SystemProperties.get is static, so reflection ignores the receiver passed here.
            String homeOperator = (String) getHome.invoke(SystemProperties, "ro.cdma.home.operator.numeric");
            switch (Integer.parseInt(homeOperator.substring(0, 3))) {
                case 310: // 美国
                case 311:
                case 312:
                case 316:
                    return "US";
                case 204: // 荷兰
                    return "NL";
                case 232: // 奥地利
                    return "AT";
                case 247: // 拉脱维亚
                    return "LV";
                case 262: // 德国
                    return "DE";
                case 255: // 乌克兰
                    return "UA";
                case 283: // 亚美尼亚
                    return "AM";
                case 414: // 缅甸
                    return "MM";
                case 434: // 乌兹别克斯坦
                    return "UZ";
                case 450: // 韩国
                    return "KR";
                case 460: // 中国
                    return "CN";
                case 330: // 波多黎各
                    return "PR";
                case 455: // 澳门
                    return "MO";
                case 634: // 苏丹
                    return "SD";
                case 619: // 塞拉利昂
                    return "SL";
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the reader to end of stream in 4096-character chunks, appending each chunk until read
     * returns -1. Exceptions from read reach the caller, and the caller owns the reader.
     */
    private static String inputStreamTOString(Reader r) throws Exception {
        int BUFFER_SIZE = 4096;
        StringBuilder out = new StringBuilder();
        char[] buffer = new char[BUFFER_SIZE];

        int len = r.read(buffer);
        while (len >= 0) {
            out.append(buffer, 0, len);
            len = r.read(buffer);
        }
        return out.toString();
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Renders bytes as uppercase hex pairs joined by colons, so {0x02, 0x1a, (byte) 0xff} becomes
     * "02:1A:FF". A negative byte still prints as two digits because the formatter treats a Byte
     * as unsigned for %X. Null or empty input yields null, and getMacBySystemInterface relies on
     * that to skip an interface.
     */
    private static String formatMac(byte[] macBytes){
        if(macBytes == null || macBytes.length == 0){
            return null;
        }

        StringBuilder buf = new StringBuilder();
        for (byte b : macBytes) {
            buf.append(String.format(Locale.ENGLISH, "%02X:", b));
        }
        // Removes the trailing colon that the loop leaves after the last pair.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();

    }

    /**
     * Scans interfaces in enumeration order and returns the first address that is not loopback and
     * has no colon in its text form, which rules out IPv6. It returns null when nothing qualifies
     * or the enumeration fails.
     */
    private static InetAddress getLocalIPAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//遍历所有的网络接口
                Enumeration<InetAddress> allipAddressByNetByName = en_netInterface.nextElement().getInetAddresses();
                while (allipAddressByNetByName.hasMoreElements()){
                    ip = allipAddressByNetByName.nextElement();
                    // A rejected address resets ip to null, so a rejected last address does not
                    // count as a match for this interface.
                    if (ip.isLoopbackAddress()||ip.getHostAddress().indexOf(":") != -1){
                        ip = null;
                    }else {
                        break;
                    }
                }
                // Stops the outer scan once the inner loop has broken out with a match.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    // Returns the first output line containing lineFlag, or null if none does;
    // on failure returns the output read so far.
    private static String execAndFindLine(String command, String lineFlag) {
        // Lines without the flag are joined into result with no separator, and result is returned
        // only when an exception stops the read.
        String result = "";
        Process localProcess = null;
        BufferedReader bufferedReader = null;
        try {
            localProcess = Runtime.getRuntime().exec(command);
            InputStreamReader localReader = new InputStreamReader(localProcess.getInputStream());
            bufferedReader = new BufferedReader(localReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(lineFlag)) {
                    return line;
                }
                result = result + line;
            }
            return null;
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The child process is destroyed on every path, including an early return on a match
            // before its output is fully read.
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return result;
    }

    // Returns the cached MAC address; when none is cached yet, reads it in the
    // background and stores it for later calls.
    private static String getMacFromSysFile() {
        // An empty preference means no MAC is stored yet. The first call therefore returns an
        // empty string, and only calls after the background task finishes see the stored value.
        String mac = AppContext.getStringPreference("MacAddress", "");
        if (!TextUtils.isEmpty(mac)){
            return mac;
        }
        AppContext.getExecutor().execute(new Runnable(){
            @Override
            public void run() {
                InputStreamReader is = null;
                LineNumberReader lineNumberReader = null;
                try {
                    Process process = Runtime.getRuntime()
                            .exec("cat /sys/class/net/wlan0/address");
                    is = new InputStreamReader(process.getInputStream());
                    lineNumberReader = new LineNumberReader(is);
                    String line = "";
                    String mac = "";
                    // Keeps only the first line of output, trimmed. The loop ends on that line or
                    // at end of stream.
                    while (line != null) {
                        if (line != null) {
                            line = lineNumberReader.readLine();
                            if (line != null) {
                                mac = line.trim();
                                break;
                            }
                        }
                    }
                    // Falls back to the eth0 address file when wlan0 gave nothing. That text is
                    // uppercased and cut to 17 characters, the length of six bytes in colon form
                    // such as "AA:BB:CC:DD:EE:FF". A missing or shorter file throws, the catch
                    // below takes it, and the preference stays empty, so a later call starts
                    // another attempt.
                    if(TextUtils.isEmpty(mac)){
                        final String ifDefaultConfigFilePath = "/sys/class/net/eth0/address";
                        String result = readFileText(ifDefaultConfigFilePath)
                                .toUpperCase();
                        AppContext.setStringPreference("MacAddress", result.substring(0, 17));
                    }else{
                        AppContext.setStringPreference("MacAddress", mac);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != lineNumberReader) {
                        try {
                            lineNumberReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        return "";
    }

    /**
     * Reads a whole file into a string through inputStreamTOString using FileReader's default
     * charset, and passes on any exception.
     */
    private static String readFileText(String path) throws Exception {
        FileReader fr = new FileReader(path);
        String s = inputStreamTOString(fr);
        fr.close();
        return s;
    }

    /**
     * Returns a lowercase country code, or an empty string when isPrivacyRequired is false. A
     * two-letter SIM country comes first. Otherwise a CDMA phone uses the operator-property lookup
     * and any other phone uses the network country. If none of these gives two letters, it falls
     * back to the first configured locale's country, which may itself be empty.
     */
    @Override
    public String getOsCountryCode() {
        if (!PrivacyHelper.isPrivacyRequired()) {
            return "";
        }
        String countryId = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) {
                    countryId = simCountry.toLowerCase();
                } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    String cryOc = getCountryFromOperator();
                    if (cryOc != null && cryOc.length() == 2) {
                        countryId = cryOc.toLowerCase();
                    }
                } else {
                    String netCountry = tm.getNetworkCountryIso();
                    if (netCountry != null && netCountry.length() == 2) {
                        countryId = netCountry.toLowerCase();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        if (!countryId.equals("")) {
            return countryId;
        }

        // API 24 added locale lists to Configuration. Earlier levels expose only the single locale
        // field.
        if (Build.VERSION.SDK_INT >= 24) {
            countryId = AppContext.getApplication().getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryId = AppContext.getApplication().getResources().getConfiguration().locale.getCountry();
        }
        if (countryId.length() == 2) {
            countryId = countryId.toLowerCase();
        } else {
            countryId = countryId.toLowerCase();
        }
        return countryId;
    }

    /**
     * A null value or any exception from Settings.Secure gives an empty string. No privacy check
     * applies here.
     */
    @Override
    public String getAndroidId() {
        String temp = "";
        try {
            String androidID = Settings.Secure.getString(AppContext.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidID != null) {
                temp = androidID;
            }
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Returns WifiManager's BSSID for the current connection as is, which can be null. An
     * exception, such as from a missing service, is logged and becomes an empty string.
     */
    @Override
    public String getBasicServiceSetID() {
        try {
            WifiManager wm = (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getBSSID();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return "";
    }

    /**
     * Only below API 29, and when isPrivacyRequired is true, is the telephony device ID read, and
     * only on the first call. If shouldSkipPrivacy is true at that moment, an empty string is
     * cached instead and keeps being returned. Every other case returns an empty string and caches
     * nothing.
     */
    @Override
    public String getDeviceId() {
        if (android.os.Build.VERSION.SDK_INT < 29 && PrivacyHelper.isPrivacyRequired() == true) {
            if (sDeviceId == null) {
                String deviceId = "";
                if (!PrivacyHelper.shouldSkipPrivacy()) {
                    try {
                        TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                        String dId = tm.getDeviceId();
                        if (dId != null) {
                            deviceId = dId;
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
                sDeviceId = deviceId;
            }
            return sDeviceId;
        }
        return "";
    }

    /**
     * Build.SERIAL reads "unknown" when the platform withholds it. That value, compared without
     * regard to case, and null both become an empty string.
     */
    @Override
    public String getHardwareSerialNumber() {
        if (PrivacyHelper.isPrivacyRequired() == false) {
            return "";
        }
        String serialNumber = "";
        try {
            serialNumber = Build.SERIAL;
        } catch (Exception e) {
        }
        if (serialNumber != null && !serialNumber.equalsIgnoreCase("unknown")) {
            return serialNumber;
        }
        return "";
    }

    /**
     * On Wi-Fi it converts WifiManager's int address. On mobile data it takes the first address
     * that is neither loopback nor link-local, which may be IPv6. No active network, or any other
     * network type, gives an empty string. Exceptions from the system services are not caught
     * here.
     */
    @Override
    public String getIpAddress() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络服务
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return "";
        }
        String ip;
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //判断WIFI网络
            WifiManager wifiManager = (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            ip = intIP2StringIP(ipAddress);
            AppLog.logMessage("wifi_ip地址为------" + ip);
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            ip = getNonLoopbackIpAddress();
            AppLog.logMessage("本地ip-----" + ip);
        } else {
            return "";
        }
        return ip;
    }

    /**
     * Returns whatever TelephonyManager reports, including null. Only an exception becomes an
     * empty string.
     */
    @Override
    public String getLine1Number() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return "";
    }

    /**
     * Chooses the MAC source by API level. Below 24 it uses the cached sys-file value, which is
     * empty on the first call. From 24 through 29 it tries, in order, the interface owning the
     * local IPv4 address, the first interface with any hardware address, and busybox ifconfig
     * output, and uses the fixed fallback string if all three are empty. Above 29 it always
     * returns that fixed string.
     */
    private static String getMacBySdkVersion() {
        String mac;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppContext.logInfo("MacAddress","6.0以上7.0以下");
            mac = getMacFromSysFile();
        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            AppContext.logInfo("MacAddress","7.0以上");
            mac = getMacAddressByDeviceInterface();
            if(!TextUtils.isEmpty(mac)){
                AppContext.logInfo("MacAddress","7.0以上1");
                return mac;
            }
            mac = getMacBySystemInterface();
            if(!TextUtils.isEmpty(mac)){
                AppContext.logInfo("MacAddress","7.0以上2");
                return mac;
            }
            mac = getMacByBusybox();
            if(!TextUtils.isEmpty(mac)){
                AppContext.logInfo("MacAddress","7.0以上3");
                return mac;
            }
            mac = "02:00:00:00:00:00";
        }else{
            mac = "02:00:00:00:00:00";
        }
        return mac;
    }

    @Override
    public String getMac() {
        String mac = getMacBySdkVersion();
        // Results longer than 17 characters, the colon form of six bytes, keep only their first
        // 17. Null and shorter values pass through unchanged.
        return mac != null && mac.length() > 17 ? mac.substring(0, 17) : mac;
    }

    /**
     * An exception is logged and gives an empty string. Otherwise the operator name is returned as
     * reported.
     */
    @Override
    public String getNetworkOperatorName() {
        String temp = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            temp = tm.getNetworkOperatorName();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            temp = "";
        }
        return temp;
    }

    @Override
    public String getReceivedSignalStrengthIndicator() {
        String temp = "";
        try {
            WifiManager wm = (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Appending the int RSSI to an empty string produces its decimal text. An exception
            // leaves the string empty.
            temp = temp + wm.getConnectionInfo().getRssi();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return temp;
    }

    /**
     * WifiManager's SSID is returned as is, so a null stays null. Only an exception gives an empty
     * string.
     */
    @Override
    public String getServiceSetID() {
        String ssid = null;
        try {
            WifiManager wm = (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ssid = wm.getConnectionInfo().getSSID();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
            ssid = "";
        }
        return ssid;
    }

    /**
     * Returns the SIM operator code only when isPrivacyRequired is true. A null from
     * TelephonyManager is returned unchanged.
     */
    @Override
    public String getSimOperator() {
        if (PrivacyHelper.isPrivacyRequired() == false) {
            return "";
        }
        String temp = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            temp = tm.getSimOperator();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return temp;
    }

    /**
     * Applies the same privacy check as getSimOperator, to the SIM operator's name.
     */
    @Override
    public String getSimOperatorName() {
        if (PrivacyHelper.isPrivacyRequired() == false) {
            return "";
        }
        String temp = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            temp = tm.getSimOperatorName();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return temp;
    }

    /**
     * Uses the same API-29 gate and single lookup as getDeviceId, and keeps only the first 20
     * characters of the serial. A null from TelephonyManager is cached as null, so the next call
     * looks it up again.
     */
    @Override
    public String getSimSerialNumber() {
        if (android.os.Build.VERSION.SDK_INT < 29 && PrivacyHelper.isPrivacyRequired() == true) {
            if (sSimSerialNumber == null) {
                String simSerialNumber = "";
                if (!PrivacyHelper.shouldSkipPrivacy()) {
                    try {
                        TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                        simSerialNumber = tm.getSimSerialNumber();
                        if (simSerialNumber != null && simSerialNumber.length() > 20) {
                            simSerialNumber = simSerialNumber.substring(0, 20);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
                sSimSerialNumber = simSerialNumber;
            }
            return sSimSerialNumber;
        }
        return "";
    }

    /**
     * Uses the same API-29 gate and single lookup as getDeviceId, for the subscriber ID. A null
     * from TelephonyManager is stored as an empty string and is not retried.
     */
    @Override
    public String getSubscriberId() {
        if (android.os.Build.VERSION.SDK_INT < 29 && PrivacyHelper.isPrivacyRequired() == true) {
            if (sSubscriberId == null) {
                String subscriberId = "";
                if (!PrivacyHelper.shouldSkipPrivacy()) {
                    try {
                        TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                        String sId = tm.getSubscriberId();
                        if (sId != null) {
                            subscriberId = sId;
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
                sSubscriberId = subscriberId;
            }
            return sSubscriberId;
        }
        return "";
    }

    /**
     * Any exception counts as not roaming.
     */
    @Override
    public boolean isNetworkRoaming() {
        boolean isRoaming = false;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            isRoaming = tm.isNetworkRoaming();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
            isRoaming = false;
        }

        return isRoaming;
    }

    /**
     * Finds the interface bound to the first non-loopback IPv4 address and formats its hardware
     * address as uppercase hex pairs joined by colons. A missing local address, interface or
     * hardware address throws inside the try and yields null.
     */
    private static String getMacAddressByDeviceInterface() {
        String str = null;
        try {
            byte[] macBytes = NetworkInterface.getByInetAddress(getLocalIPAddress()).getHardwareAddress();
            StringBuffer res1 = new StringBuffer();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    res1.append(':');
                }
                // Masking with 0xFF stops a negative byte from sign-extending, so -1 gives "ff"
                // rather than "ffffffff". The single-digit check then pads, for example, "a" to
                // "0a".
                String hex = Integer.toHexString(macBytes[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                res1.append(hex);
            }
            str = res1.toString().toUpperCase();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * If no output line contains "HWaddr", this returns null. Otherwise
     * it keeps the text after "HWaddr" minus the line's last character. Partial output from a
     * failed run has no "HWaddr" and is returned as is.
     */
    private static String getMacByBusybox() {
        String mac = execAndFindLine("busybox ifconfig", "HWaddr");
        if (mac == null) {
            return null;
        }
        // Adding 6 skips the six letters of "HWaddr", so the kept text starts right after them.
        return mac.length() > 0 && mac.contains("HWaddr") ? mac.substring(mac.indexOf("HWaddr") + 6, mac.length() - 1) : mac;
    }

    /**
     * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in
     * interface enumeration order. It returns an empty string when none qualifies or a
     * SocketException occurs.
     */
    private static String getNonLoopbackIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface netInterface : interfaces) {
                List<InetAddress> addresses = Collections.list(netInterface.getInetAddresses());
                for (InetAddress address : addresses) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

}
