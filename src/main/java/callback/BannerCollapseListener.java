/*
 * Declares one no-argument callback for a banner collapse result.
 */
package callback;

public interface BannerCollapseListener {
    void onCollaspBannerResult();
}
