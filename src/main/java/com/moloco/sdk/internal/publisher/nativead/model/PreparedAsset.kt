/*
 * Pairs a parsed native markup asset with what rendering needs: title text or data value read from
 * it, a parsed VastAd for video, or a locally precached Uri for an image.
 */
package com.moloco.sdk.internal.publisher.nativead.model

import android.net.Uri
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastAd

sealed class PreparedAsset(val asset: NativeAdMarkup.Asset) {
    /**
     * The id and required flag are copied from the wrapped asset when it is constructed.
     */
    val assetId = asset.assetId
    val isRequired = asset.isRequired

    class PreparedTitle(originAsset: NativeAdMarkup.Asset.TitleAsset) : PreparedAsset(originAsset) {
        val text = originAsset.text
    }

    class PreparedData(originAsset: NativeAdMarkup.Asset.DataAsset) : PreparedAsset(originAsset) {
        val value = originAsset.value
    }

    class PreparedVideo(originAsset: NativeAdMarkup.Asset.VideoAsset, val vastAd: VastAd) : PreparedAsset(originAsset)
    class PreparedImage(originAsset: NativeAdMarkup.Asset.ImageAsset, val precachedAssetUri: Uri) : PreparedAsset(originAsset)
}
