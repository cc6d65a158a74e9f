package com.moloco.sdk.internal.publisher.nativead.model

class NativeAdMarkup(
    val title: String?,
    val assets: List<Asset>,
    val link: NativeLink?,
    val impressionTrackerUrls: List<String>,
    val eventTrackers: List<EventTracker>,
    val advertiser: String?,
) {
    /**
     * An event tracker in a native ad response.
     *
     * @property eventType The type of event to track.
     * @property trackingMethod The method used for tracking the event.
     * @property url Optional tracker URL.
     */
    class EventTracker(
        val eventType: Int,
        val trackingMethod: Int,
        val url: String?
    )

    /**
     * Sealed, so a when over the four asset kinds is exhaustive without an else branch.
     */
    sealed class Asset(val assetId: Int, val isRequired: Boolean) {
        class DataAsset(
            assetId: Int,
            isRequired: Boolean,
            val min: Int?,
            val max: Int?,
            val value: String
        ) : Asset(assetId, isRequired)

        /**
         * Parameter order is width, url, height, density; positional calls must keep url second.
         */
        class ImageAsset(
            assetId: Int,
            isRequired: Boolean,
            val width: Int?,
            val url: String,
            val height: Int?,
            val density: Int?
        ) : Asset(assetId, isRequired)

        class VideoAsset(
            assetId: Int,
            isRequired: Boolean,
            val vastTag: String
        ) : Asset(assetId, isRequired)

        class TitleAsset(
            assetId: Int,
            isRequired: Boolean,
            val text: String,
            val maxLength: Int?,
        ) : Asset(assetId, isRequired)
    }

    /**
     * url is required; fallbackUrl may be null and clickTrackerUrls may be empty.
     */
    class NativeLink(
        val url: String,
        val clickTrackerUrls: List<String>,
        val fallbackUrl: String?,
    )
}
