/*
 * Holds one session's id, start and last-impression timestamps, and impression counts per ad
 * format, and can report whether an id is set.
 */
package com.moloco.sdk.internal.services.bidtoken.providers

internal data class IlrdSignal(
    val sessionId: String,
    val sessionStartTs: Long,
    val lastImpressionTs: Long,
    val bannerImpressionCount: Int,
    val mrecImpressionCount: Int,
    val nativeImpressionCount: Int,
    val interstitialImpressionCount: Int,
    val rewardedImpressionCount: Int,
) {
    /**
     * Only an empty sessionId reads as absent, so a whitespace-only id still returns true.
     */
    fun hasSessionId() = sessionId.isNotEmpty()
}
