/*
 * Holds the result of preparing a native ad's assets: successes keyed by asset id, one map per
 * kind, plus each failed asset paired with its AssetError. The getters return null when an id is
 * absent from that kind's map.
 */
package com.moloco.sdk.internal.publisher.nativead.model

import android.net.Uri
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.AssetError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastAd

data class PreparedNativeAssets(
    val data: Map<Int, PreparedAsset.PreparedData>,
    val images: Map<Int, PreparedAsset.PreparedImage>,
    val titles: Map<Int, PreparedAsset.PreparedTitle>,
    val videos: Map<Int, PreparedAsset.PreparedVideo>,
    val failedAssets: List<Pair<NativeAdMarkup.Asset, AssetError>>
) {
    /**
     * Built on first access and then reused.
     */
    val mergedAssets: Map<Int, Any> by lazy { mergeAssets(this) }

    fun getImageUri(id: Int): Uri? = images[id]?.precachedAssetUri
    fun getTitle(id: Int): String? = titles[id]?.text
    fun getDataValue(id: Int): String? = data[id]?.value
    fun getVastAd(id: Int): VastAd? = videos[id]?.vastAd

    companion object {
        /**
         * Map plus keeps the right-hand value on a duplicate key, so for an id present in several
         * maps, videos win over titles, titles over images, and images over data.
         */
        private fun mergeAssets(assets: PreparedNativeAssets): Map<Int, Any> =
            assets.data +
                assets.images +
                assets.titles +
                assets.videos
    }
}
