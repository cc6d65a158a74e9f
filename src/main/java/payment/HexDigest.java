/*
 * Hashes a byte array with a MessageDigest and renders the result as lowercase hex: hexDigest
 * calls hashToHex, which digests the input and converts the bytes to characters. A fresh
 * MessageDigest is fetched on every call, and an unknown algorithm name comes out as an
 * IllegalStateException that carries the name.
 */
package payment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HexDigest {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String hashToHex(String str, byte[] bArr) {
        return new String(digestToHexChars(str, bArr));
    }

    private static char[] bytesToHex(byte[] bArr) {
        // Writes 32 chars from the first 16 bytes, high nibble first; for byte 0xA5, (b2 >>> 4) &
        // 15 is 10, giving 'a' then '5'.
        char[] b = new char[32];
        for (int i = 0; i < 32; i += 2) {
            byte b2 = bArr[i / 2];
            b[i] = HEX_DIGITS[(b2 >>> 4) & 15];
            b[i + 1] = HEX_DIGITS[b2 & 15];
        }
        return b;
    }

    private static char[] digestToHexChars(String str, byte[] bArr) {
        return bytesToHex(digestBytes(str, bArr));
    }

    private static byte[] digestBytes(String str, byte[] bArr) {
        return getMessageDigest(str).digest(bArr);
    }

    private static MessageDigest getMessageDigest(String str) {
        try {
            return MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + str + "\"", e);
        }
    }

    public static String hexDigest(byte[] bArr) {
        return hashToHex("", bArr);
    }
}
