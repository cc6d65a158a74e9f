// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons.ButtonType

/** Keeps the buttons an ad showed and where the last one tapped was. */
interface ButtonTracker {
    fun onButtonType(buttonType: ButtonType)
    fun onButtonClick(button: UserAdButtons)
    fun getPosition(): ScreenPosition?
}

object ButtonTrackerFactory {
    fun create(): ButtonTracker = object : ButtonTracker {
        private val shown = mutableSetOf<ButtonType>()
        private var position: ScreenPosition? = null

        override fun onButtonType(buttonType: ButtonType) {
            shown += buttonType
        }

        override fun onButtonClick(button: UserAdButtons) {
            shown += button.bounds.buttonType
            position = button.position
        }

        override fun getPosition(): ScreenPosition? = position
    }
}
