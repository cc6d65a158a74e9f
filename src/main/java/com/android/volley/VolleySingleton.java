package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Fork: the app-wide request queue, the registered {@link RequestIntercepter} and the gateway's
 * encryption data.
 */
public class VolleySingleton {
    private static volatile VolleySingleton sInstance;
    private static volatile RequestIntercepter sIntercepter;
    private static volatile EncryptionData sEncryption;

    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static VolleySingleton getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VolleySingleton.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new VolleySingleton(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter intercepter) {
        sIntercepter = intercepter;
    }

    static RequestIntercepter getIntercepter() {
        return sIntercepter;
    }

    /**
     * Gateway data: app id, signing key and RSA public key (Base64 X.509). Framework encryption
     * and gateway headers stay off while any of them is empty or the public key is unreadable.
     */
    public static void initEncryptionData(String appId, String key, String pubKey) {
        EncryptionData data = null;
        if (appId != null && !appId.isEmpty() && key != null && !key.isEmpty()
                && pubKey != null && !pubKey.isEmpty()) {
            try {
                data = new EncryptionData(appId, key, EncryptTool.parsePublicKey(pubKey));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                VolleyLog.e(e, "Unreadable gateway public key");
            }
        }
        sEncryption = data;
    }

    static boolean isEncryptionReady() {
        return sEncryption != null;
    }

    /**
     * Gateway headers, or null for a request that doesn't use the gateway (or no data is set):
     * app id, timestamp, request id and their HMAC-SHA256 signature; with framework encryption
     * also the request's AES key, RSA-encrypted with the public key.
     */
    static Map<String, String> gatewayHeaders(Request<?> request) {
        EncryptionData data = sEncryption;
        if (data == null || !(request.useFrameworkEncryption() || request.isUseApiSix())) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String requestId = request.getRequestUUID();
        headers.put("x-app-id", data.appId);
        headers.put("x-timestamp", timestamp);
        headers.put("x-request-id", requestId);
        headers.put("x-sign", EncryptTool.hmacSha256(data.appId + timestamp + requestId, data.key));
        if (request.useFrameworkEncryption()) {
            headers.put("x-encrypt-key", EncryptTool.encryptWithRsa(request.getRandomKey(), data.publicKey));
        }
        return headers;
    }

    private static final class EncryptionData {
        final String appId;
        final String key;
        final PublicKey publicKey;

        EncryptionData(String appId, String key, PublicKey publicKey) {
            this.appId = appId;
            this.key = key;
            this.publicKey = publicKey;
        }
    }
}
