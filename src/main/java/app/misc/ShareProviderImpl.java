/*
 * Sends share requests to a single ShareAppHelper, which is created on the first share and reused
 * afterwards.
 */
package app.misc;

import b0.ShareAppHelper;
import com.common.route.share.ShareProvider;

public class ShareProviderImpl implements ShareProvider {
    private ShareAppHelper helper;

    @Override
    public void init() {
    }

    /**
     * The extra argument is dropped and the five-argument share runs.
     */
    @Override
    public void shareApp(int shareType, String title, String desc, String url,
            String[] pics, int extra) {
        shareApp(shareType, title, desc, url, pics);
    }

    @Override
    public void shareApp(int shareType, String title, String desc, String url, String[] pics) {
        // The helper is created lazily, so an instance that never shares never builds one.
        if (helper == null) {
            helper = new ShareAppHelper();
        }
        helper.shareApp(shareType, title, desc, url, pics);
    }

}
