// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TimingState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.RenderStatus
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons.ButtonType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** What the player of a VAST ad reports. */
sealed class VastEvent {
    data object DisplayStarted : VastEvent()
    data object ClickThrough : VastEvent()
}

/** A VAST ad as its player sees it. */
interface VastRendererApi {
    fun getClickThroughUrl(): String?
    fun isClickable(): Boolean
    fun getTimingState(): TimingState
    fun getRenderStatus(): StateFlow<RenderStatus>
    fun getState(): StateFlow<Boolean>
    fun getEvents(): Flow<VastEvent>
    fun onButtonType(buttonType: ButtonType)
    fun onButtonClick(button: UserAdButtons)
    fun onVideoEnd()
    fun onDisplayStarted()
    fun pause()
    fun resume()
    fun reset()
    fun destroy()
    fun onClick(position: ScreenPosition)
}
