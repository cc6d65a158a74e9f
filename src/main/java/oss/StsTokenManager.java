package oss;

import java.util.HashMap;
import java.util.Map;

/**
 * STS credentials per bucket, kept until they expire. The upload backend, which holds the token
 * service, puts fresh ones here; callers take the current ones.
 */
public class StsTokenManager {

    private final Map<String, String> credentials = new HashMap<>();
    private final Map<String, Long> expiresAt = new HashMap<>();

    /** The bucket's credentials while they are valid; null when there are none or they expired. */
    public synchronized String fetchCredentials(String bucket) {
        Long expiry = expiresAt.get(bucket);
        if (expiry == null || expiry <= System.currentTimeMillis()) {
            credentials.remove(bucket);
            expiresAt.remove(bucket);
            return null;
        }
        return credentials.get(bucket);
    }

    public synchronized void update(String bucket, String stsCredentials, long expiresAtMillis) {
        credentials.put(bucket, stsCredentials);
        expiresAt.put(bucket, expiresAtMillis);
    }
}
