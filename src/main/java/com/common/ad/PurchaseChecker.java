/*
 * Decides whether a purchase's data was signed by the holder of the app's public key.
 * verifyPurchase rejects empty inputs, builds the key from its Base64 encoding, then verifies the
 * signature over the data's UTF-8 bytes; a malformed signature counts as a mismatch, while a
 * malformed key throws.
 */
package com.common.ad;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's signature of a purchase: SHA1withRSA over the purchase JSON, against the
 * app's Base64 (X.509) RSA public key.
 */
public class PurchaseChecker {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * False when the key, the data or the signature is empty, or the signature does not match.
     * A key that can't be read throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        return verify(publicKey(base64PublicKey), signedData, signature);
    }

    private static PublicKey publicKey(String base64PublicKey) throws IOException {
        try {
            byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
            // becomes the same IOException as bytes that are not an X.509 RSA key.
            return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide RSA, so its absence is treated as a broken runtime
            // rather than bad input.
            throw new IllegalStateException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey key, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 returns false instead of throwing, unlike a bad
            // key.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key unfit for the algorithm, or a signature of the wrong form or length, reads as
            // not verified.
            return false;
        }
    }
}
