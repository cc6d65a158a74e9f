/*
 * Declares banner adapter events, each carrying the BannerAdapterBase that raised it, plus two
 * timeout events on top of the usual load, show, click, close and price calls.
 */
package callback;

import com.synovan.adapters.BannerAdapterBase;

public interface AdTimeoutListener {
    void onReceiveAdSuccess(BannerAdapterBase bannerAdapter);
    
    void onReceiveAdFailed(BannerAdapterBase bannerAdapter, String msg);

    void onShowAd(BannerAdapterBase bannerAdapter);

    void onClickAd(BannerAdapterBase bannerAdapter);

    void onCloseAd(BannerAdapterBase bannerAdapter);

    void onBidPrice(BannerAdapterBase bannerAdapter);

    void onReceiveAdFailDeadLineTimeOut(BannerAdapterBase bannerAdapter);//失败需要超时关闭的超时
    void onExploreTimeOut(BannerAdapterBase bannerAdapter);//广告需要超时关闭的超时
}
