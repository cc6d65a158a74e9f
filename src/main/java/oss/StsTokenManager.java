package oss;

import java.util.HashMap;
import java.util.Map;

/**
 * STS credentials per bucket, kept until they expire; callers take the current ones. Nothing in
 * this tree puts any here (no upload backend is registered), so fetchCredentials gives null.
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
}
