/*
 * Drives the display of one VAST ad. It keeps tracking URLs, timing and click-through data taken
 * from its config, hands pause, resume, render status and teardown to a created ad renderer, and
 * passes button, display-start, video-end and click callbacks to a tracking handler. Display start
 * and click-through are also published as events on a shared flow that callers collect through
 * getEvents. All coroutines run in one scope on the scheduler's main dispatcher, so destroy must
 * be the last call, and events emitted after it are not delivered.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import android.content.Context

import com.moloco.sdk.internal.scheduling.Scheduler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TimingState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.RenderParams
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.createTrackerFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.createAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons.ButtonType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class VastRenderer(
    private val dec: VastConfig,
    renderParams: RenderParams?,
    trackerMode: Int,
    context: Context,
    customUserEventBuilderService: CustomUserEventBuilderService,
    private val externalLinkHandler: ExternalLinkHandler
) : VastRendererApi {
    /**
     * This scope is shared by the tracker factory, the ad renderer and event emission, and it is
     * cancelled in destroy.
     */
    private val scope = CoroutineScope(Scheduler.getInstance().main)
    private val renderer = createTrackerFactory(trackerMode, scope)
    private val trackingHandler = VastTrackingHandler(customUserEventBuilderService, dec.tHfI()?.toMutableList(),
        dec.eM()?.toMutableList(),
        dec.qRgXZ()?.toMutableList()
    )
    /**
     * The flow has no replay or buffer, so an event emitted while nothing collects is dropped
     * rather than stored, and a collector only sees events emitted after it subscribes.
     */
    private val eventFlow = MutableSharedFlow<VastEvent>()
    private val events: Flow<VastEvent> = eventFlow // Read-only view of eventFlow
    private val hasClickThrough = dec.xTHE() != null
    private val clickThroughUrl = dec.G()
    private val timingState =
        TimingState(
            dec.Kv(),
            dec.vnqXm(),
            dec.mZ(),
            dec.hM()
        )
    private val adRenderer =
        createAdRenderer(
            width = renderParams?.xTHE(),
            height = renderParams?.vnqXm(),
            videoElapsedTime = renderParams?.Kv(),
            videoDuration = renderParams?.lCv(),
            scope = scope,
            context = context,
            customUserEventBuilderService = customUserEventBuilderService,
            externalLinkHandler = externalLinkHandler,
            vastTracker = null,
            buttonTracker = null
        )

    /**
     * Emits from a new coroutine because emit is a suspend call and the callers here are plain
     * functions.
     */
    private fun emitEvent(event: VastEvent) = scope.launch {
        eventFlow.emit(event)
    }

    // Public API implementation
    override fun getClickThroughUrl() = clickThroughUrl

    override fun isClickable() = hasClickThrough

    override fun getTimingState() = timingState

    override fun getRenderStatus() = adRenderer.getRenderStatus()

    override fun getState() = renderer.getState()

    override fun getEvents() = events

    override fun onButtonType(buttonType: ButtonType) {
        trackingHandler.trackButtonType(buttonType)
    }

    override fun onButtonClick(button: UserAdButtons) {
        trackingHandler.trackButtonClick(button)
    }

    override fun onVideoEnd() {
        trackingHandler.sendEndTracking()
    }

    override fun onDisplayStarted() {
        trackingHandler.sendStartTracking()
        // The handler sends the start URLs at most once, but a DisplayStarted event is emitted on
        // every call.
        emitEvent(VastEvent.DisplayStarted)
    }

    override fun pause() = adRenderer.pause()

    override fun resume() = adRenderer.resume()

    override fun reset() = renderer.reset()

    override fun destroy() {
        // Cancelling the scope first stops pending event emissions and other work launched in it
        // before the ad renderer is torn down.
        scope.cancel()
        adRenderer.destroy()
    }

    override fun onClick(position: ScreenPosition) {
        // Nothing happens when dec.xTHE() is null. Otherwise the click URLs are reported with the
        // tapped position, the value is opened through the link handler, and a ClickThrough event
        // follows.
        dec.xTHE()?.also {
            trackingHandler.sendClickTracking(position)
            externalLinkHandler.open(it)
            emitEvent(VastEvent.ClickThrough)
        }
    }
}
