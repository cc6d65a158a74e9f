package com.common.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (PKCS5 padding) over Base64 text: CBC with the given IV, ECB when the IV is null. The key
 * and IV are the UTF-8 bytes of the given text. The app's keys are hidden (they read as ""):
 * with an empty key there is no cipher, and the data passes through as it stands.
 */
public class CryptoUtil {
    private static final String ZERO_IV = "0000000000000000";

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher c;
        if (iv == null) {
            c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, spec);
        } else {
            c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return c;
    }

    /** The plain text, or "" when the data can't be decrypted. */
    public static String decrypt(String data, String key, String iv) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return data == null ? "" : data;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptString(String data, String key, String iv) {
        return decrypt(data, key, iv);
    }

    /** CBC with the zero IV the callers decrypt with; "" when it fails. */
    public static String encrypt(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return data == null ? "" : data;
        }
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, ZERO_IV).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] decodeBytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
