// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition
import java.net.HttpURLConnection
import java.net.URL

/** Calls an ad's tracking URLs. */
interface VastTracker {
    fun sendTrackingUrls(urls: List<String>)

    fun sendTrackingWithPosition(
        urls: List<String>,
        initialPosition: ScreenPosition?,
        finalPosition: ScreenPosition,
        customUserEventBuilderService: CustomUserEventBuilderService
    )
}

/**
 * Calls each URL once on its own thread, dropping the answer; the tap's positions fill the
 * [CLICKPOS] macro (initial x,y;final x,y).
 */
object VastTrackerFactory {
    fun create(): VastTracker = object : VastTracker {
        override fun sendTrackingUrls(urls: List<String>) {
            urls.forEach(::call)
        }

        override fun sendTrackingWithPosition(
            urls: List<String>,
            initialPosition: ScreenPosition?,
            finalPosition: ScreenPosition,
            customUserEventBuilderService: CustomUserEventBuilderService
        ) {
            val start = initialPosition?.let { "${it.x()},${it.y()}" } ?: ""
            val position = "$start;${finalPosition.x()},${finalPosition.y()}"
            urls.forEach { call(it.replace("[CLICKPOS]", position)) }
        }

        private fun call(url: String) {
            Thread {
                runCatching {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.connectTimeout = 10_000
                    connection.responseCode
                    connection.disconnect()
                }
            }.start()
        }
    }
}
