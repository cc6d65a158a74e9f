/*
 * Reports where an ad button sits on screen: a Compose modifier hooks layout callbacks, and each
 * callback derives a new button state from the layout coordinates and the button's current bounds.
 * That state goes to the caller's updater only when it is valid and differs from the saved one.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.modifiers

import android.annotation.SuppressLint

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils.ButtonPositionUtils
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons

internal fun updateButtonPosition(button: UserAdButtons, updateButtonState: (UserAdButtons) -> Unit, coordinates: LayoutCoordinates) {
    // The candidate state is built from this node's layout coordinates together with the bounds
    // the button already holds.
    val newButton = ButtonPositionUtils.findButtonState(coordinates, button.getBounds())

    // Don't update state if new position is invalid or the same as existing
    if (!ButtonPositionUtils.isValidPosition(newButton) || newButton == button) {
        return
    }

    updateButtonState(newButton)
}

@SuppressLint("ModifierFactoryExtensionFunction")
internal fun trackButtonPosition(modifier: Modifier,
                                 savedStateButton: UserAdButtons,
                                 updateButtonState: (UserAdButtons) -> Unit): Modifier {
    return modifier.onGloballyPositioned { coordinates ->
        updateButtonPosition(savedStateButton, updateButtonState, coordinates)
    }
}
