/*
 * Sends a VAST ad's start, end and click tracking URLs, each list at most once, and forwards
 * button type and button click notices to a button tracker. Each list property is set to null
 * after it is sent, so repeat calls do nothing, and a list that starts as null sends nothing.
 * Click tracking pairs the button tracker's position with the tapped position.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTrackerFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTrackerFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons.ButtonType

internal class VastTrackingHandler(
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private var clickUrls: List<String>?,
    private var startUrls: List<String>?,
    private var endUrls: List<String>?,
    private val buttonTracker: ButtonTracker = ButtonTrackerFactory.create(),
    private val vastTracker: VastTracker = VastTrackerFactory.create()
) {

    fun trackButtonType(buttonType: ButtonType) {
        buttonTracker.onButtonType(buttonType)
    }

    fun trackButtonClick(button: UserAdButtons) {
        buttonTracker.onButtonClick(button)
    }

    fun sendStartTracking() {
        startUrls?.also { urls ->
            vastTracker.sendTrackingUrls(
                urls = urls
            )
            startUrls = null
        }
    }

    fun sendEndTracking() {
        endUrls?.also { urls ->
            vastTracker.sendTrackingUrls(
                urls = urls
            )
            endUrls = null
        }
    }

    fun sendClickTracking(position: ScreenPosition) {
        clickUrls?.also { clicksUrl ->
            vastTracker.sendTrackingWithPosition(
                urls = clicksUrl,
                initialPosition = buttonTracker.getPosition(),
                finalPosition = position,
                customUserEventBuilderService = customUserEventBuilderService
            )
            clickUrls = null
        }
    }
}
