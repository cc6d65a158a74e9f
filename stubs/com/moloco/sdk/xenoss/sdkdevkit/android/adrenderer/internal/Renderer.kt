// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

/** Opens an ad's link outside the app. */
interface ExternalLinkHandler {
    fun open(url: String)
}

/** When, in ms from the start, the ad may be skipped, closed, shows its call to action, and ends. */
data class TimingState(
    val skipAfterMs: Long?,
    val closeAfterMs: Long?,
    val ctaAfterMs: Long?,
    val autoCloseAfterMs: Long?
)

/**
 * A VAST ad's settings. The getters keep the names the SDK's callers use: tHfI/eM/qRgXZ the click,
 * start and end tracking URLs, xTHE the click-through URL, G the click-through URL shown, and
 * Kv/vnqXm/mZ/hM the [TimingState] values.
 */
class VastConfig(
    private val clickTrackingUrls: List<String>?,
    private val startTrackingUrls: List<String>?,
    private val endTrackingUrls: List<String>?,
    private val clickThroughUrl: String?,
    private val timing: TimingState
) {
    fun tHfI(): List<String>? = clickTrackingUrls
    fun eM(): List<String>? = startTrackingUrls
    fun qRgXZ(): List<String>? = endTrackingUrls
    fun xTHE(): String? = clickThroughUrl
    fun G(): String? = clickThroughUrl
    fun Kv(): Long? = timing.skipAfterMs
    fun vnqXm(): Long? = timing.closeAfterMs
    fun mZ(): Long? = timing.ctaAfterMs
    fun hM(): Long? = timing.autoCloseAfterMs
}
