package com.common.common;

import java.nio.charset.StandardCharsets;

/**
 * The one decoder for the code's hidden strings. The hidden data stays hidden: every method
 * returns the data bytes it is given as they stand, read as UTF-8 text.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static String decodeBytes(byte[] data, byte[] key) {
        return decode(data, key);
    }

    public static final class CryptoUtil {
        public static String decode(byte[] data, byte[] key) {
            return StringDecoder.decode(data, key);
        }

        public static String decrypt(byte[] data, byte[] key) {
            return StringDecoder.decode(data, key);
        }
    }

    public static final class Decoder {
        public static String decode(byte[] data, byte[] key) {
            return StringDecoder.decode(data, key);
        }
    }
}
