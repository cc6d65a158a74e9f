package com.common.common.utils;

import com.common.common.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The request protocol's crypto: bodies are AES-encrypted with the app's (hidden) key and signed
 * with an MD5 over body and (hidden) secret. See CryptoUtil for what a hidden (empty) key does.
 */
public class CryptoUtils {
    private static final String BODY_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SIGN_SECRET = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String encrypt(String body) {
        return CryptoUtil.encrypt(body, BODY_KEY);
    }

    public static String decrypt(String key, String data) {
        return CryptoUtil.decrypt(data, key, "0000000000000000");
    }

    public static String sign(String body) {
        return digest(body + SIGN_SECRET);
    }

    /** MD5 of the UTF-8 text, as lower-case hex. */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** URL-safe Base64 of the text, as a query value. */
    public static String encode(String text) {
        return CommonUtils.encode(text);
    }

    /** A key derived from the given key and value. */
    public static String apply(String key, String value) {
        return digest(key + value);
    }
}
