/* Stand-in for the Digital Turbine Ignite SDK's cipher: not the SDK's code, only the members the app's copies of
 * its helpers use. AES/CBC with a key made once per process (the SDK keeps its key in the device's key store). */
package encryption;

import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a string with AES/CBC under a fresh random 16-byte IV and returns the IV and cipher
 * text, both Base64; decrypt takes the IV as raw bytes, so callers decode it first, and padding or
 * block failures surface as IOException.
 */
public final class DataCipher {
    private static SecretKey key;

    private static synchronized SecretKey key() throws NoSuchAlgorithmException {
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
        }
        return key;
    }

    /** Returns (Base64 IV, Base64 cipher text). */
    public Pair<String, String> encrypt(String value) throws IOException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        try {
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return new Pair<>(Base64.encodeToString(iv, Base64.NO_WRAP), Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new IOException(e);
        }
    }

    public String decrypt(String encrypted, byte[] iv) throws IOException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(iv));
        try {
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new IOException(e);
        }
    }
}
