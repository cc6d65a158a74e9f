package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils;

import androidx.compose.ui.layout.LayoutCoordinates;

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenSize;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * Where an ad's button is after a layout pass.
 */
public final class ButtonPositionUtils {
    private ButtonPositionUtils() {
    }

    /** The button of type bounds as laid out at coordinates. */
    public static UserAdButtons findButtonState(LayoutCoordinates coordinates, UserAdButtons.Bounds bounds) {
        ScreenSize size = new ScreenSize(coordinates.getWidth(), coordinates.getHeight());
        return new UserAdButtons(new UserAdButtons.Bounds(bounds.getButtonType(), size),
                new ScreenPosition(coordinates.getRootX(), coordinates.getRootY()));
    }

    /** A button that is on the screen and has a size. */
    public static boolean isValidPosition(UserAdButtons button) {
        ScreenSize size = button.getBounds().getSize();
        return button.getPosition().x() >= 0 && button.getPosition().y() >= 0 && size.width() > 0 && size.height() > 0;
    }
}
