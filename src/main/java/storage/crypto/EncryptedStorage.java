/*
 * Persists one encrypted string in the private SharedPreferences file odt_storage under the key
 * odt, as a JSON array of the two strings from DataCipher.encrypt. load Base64-decodes the first
 * entry into the iv bytes and passes it with the second entry to decrypt. Failures in either
 * direction go to TJ.TJ with a store- or extract-specific code instead of being thrown. A failed
 * store leaves the old value, and a failed load returns an empty string.
 */
package storage.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.error.ErrorParams;

import com.digitalturbine.ignite.authenticator.events.TJ;
import com.digitalturbine.ignite.authenticator.events.c_2;
import com.digitalturbine.ignite.authenticator.events.d_2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

import encryption.DataCipher;

public final class EncryptedStorage {
    public final SharedPreferences prefs;
    public final DataCipher cipher;

    public EncryptedStorage(Context context) {
        prefs = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        cipher = new DataCipher();
    }

    public final void store(String value) {
        try {
            final Pair<String, String> result = cipher.encrypt(value);
            JSONArray array = new JSONArray();
            array.put(result.first).put(result.second);
            // apply writes asynchronously, and each store replaces the previous value.
            prefs.edit().putString("odt", array.toString()).apply();
        } catch (IOException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchPaddingException |
                 InvalidKeyException exception) {
            TJ.TJ(d_2.ENCRYPTION_EXCEPTION, ErrorParams.buildErrorParams(
                    exception, c_2.FAILED_STORE_ENCRYPTED_DATA));
        } catch (Exception exception) {
            TJ.TJ(d_2.ENCRYPTION_EXCEPTION, ErrorParams.buildErrorParams(
                    exception, c_2.FAILED_STORE_ENCRYPTED_DATA));
        }
    }

    public final String load() {
        final String encryptedData = prefs.getString("odt", null);

        // Missing or empty data skips decryption and returns the empty string, just as a failure
        // does, so callers cannot tell these cases apart.
        if (!TextUtils.isEmpty(encryptedData)) {
            try {
                final JSONArray array = new JSONArray(encryptedData);
                // getString throws JSONException when the array has fewer than two entries, and
                // that is caught below.
                final String entry1 = array.getString(0);
                final String entry2 = array.getString(1);

                final byte[] iv = Base64.decode(entry1, Base64.DEFAULT);
                return cipher.decrypt(entry2, iv);
            } catch (IOException | JSONException | InvalidAlgorithmParameterException
                    | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                    exception) {
                TJ.TJ(d_2.ENCRYPTION_EXCEPTION, ErrorParams.buildErrorParams(
                        exception, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
            } catch (Exception exception) {
                TJ.TJ(d_2.ENCRYPTION_EXCEPTION, ErrorParams.buildErrorParams(
                        exception, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
            }
        }

        return "";
    }
}
