// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Where a video ad is drawn and how far it played, under the names the SDK's callers use: xTHE
 * and vnqXm the size in px, Kv the played and lCv the whole time in ms.
 */
class RenderParams(
    private val width: Int?,
    private val height: Int?,
    private val elapsedMs: Long?,
    private val durationMs: Long?
) {
    fun xTHE(): Int? = width
    fun vnqXm(): Int? = height
    fun Kv(): Long? = elapsedMs
    fun lCv(): Long? = durationMs
}

enum class RenderStatus { Rendering, Paused, Destroyed }

/** Draws one ad; its status follows pause, resume and destroy. */
interface AdRenderer {
    fun getRenderStatus(): StateFlow<RenderStatus>
    fun pause()
    fun resume()
    fun destroy()
}

private class DefaultAdRenderer : AdRenderer {
    private val status = MutableStateFlow(RenderStatus.Rendering)

    override fun getRenderStatus(): StateFlow<RenderStatus> = status

    override fun pause() {
        if (status.value == RenderStatus.Rendering) status.value = RenderStatus.Paused
    }

    override fun resume() {
        if (status.value == RenderStatus.Paused) status.value = RenderStatus.Rendering
    }

    override fun destroy() {
        status.value = RenderStatus.Destroyed
    }
}

/** A renderer for an ad of the given size and progress (null: not known yet). */
@Suppress("UNUSED_PARAMETER")
fun createAdRenderer(
    width: Int?,
    height: Int?,
    videoElapsedTime: Long?,
    videoDuration: Long?,
    scope: CoroutineScope,
    context: Context,
    customUserEventBuilderService: CustomUserEventBuilderService,
    externalLinkHandler: ExternalLinkHandler,
    vastTracker: VastTracker?,
    buttonTracker: ButtonTracker?
): AdRenderer = DefaultAdRenderer()
