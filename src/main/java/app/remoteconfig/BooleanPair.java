/*
 * Holds two flags together: whether a request may be made and whether it is rate limited.
 */
package app.remoteconfig;

class BooleanPair {
    public boolean canRequest;
    public boolean isRateLimited;
    public BooleanPair(boolean canRequest, boolean isRateLimited) {
        this.canRequest = canRequest;
        this.isRateLimited = isRateLimited;
    }
}
