/*
 * Converts ad view size, screen size, screen position and button type models into
 * UserAdInteractionExt protobuf messages through their builders. Each function is independent and
 * shares no state.
 */
package com.moloco.sdk.internal.services.events

import com.moloco.sdk.UserIntent.UserAdInteractionExt
import com.moloco.sdk.internal.services.AdViewSize
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.ScreenSize
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.Models.UserAdButtons.ButtonType

/**
 * Reads width and height as properties, while the ScreenSize mapper below calls width() and
 * height(). Both produce the same Size message type.
 */
internal fun AdViewSize.toSizeProto(): UserAdInteractionExt.Size =
    UserAdInteractionExt.Size.newBuilder()
        .setWidth(width)
        .setHeight(height)
        .build()

internal fun ScreenSize.toScreenSizeProto(): UserAdInteractionExt.Size =
    UserAdInteractionExt.Size.newBuilder()
        .setWidth(width())
        .setHeight(height())
        .build()

internal fun ScreenPosition.toPositionProto(): UserAdInteractionExt.Position =
    UserAdInteractionExt.Position.newBuilder()
        .setX(x())
        .setY(y())
        .build()

/**
 * The when has no else branch, so any new ButtonType constant will fail to compile until it is
 * mapped here.
 */
internal fun ButtonType.toButtonTypeProto(): UserAdInteractionExt.Button.Type =
    when (this) {
        ButtonType.NONE -> UserAdInteractionExt.Button.Type.NONE
        ButtonType.CLOSE -> UserAdInteractionExt.Button.Type.CLOSE
        ButtonType.SKIP -> UserAdInteractionExt.Button.Type.SKIP
        // This is the only constant whose protobuf name differs from its source name.
        ButtonType.SKIP_DEC -> UserAdInteractionExt.Button.Type.DEC_SKIP
        ButtonType.MUTE -> UserAdInteractionExt.Button.Type.MUTE
        ButtonType.UNMUTE -> UserAdInteractionExt.Button.Type.UNMUTE
        ButtonType.CTA -> UserAdInteractionExt.Button.Type.CTA
        ButtonType.REPLAY -> UserAdInteractionExt.Button.Type.REPLAY
        ButtonType.AD_BADGE -> UserAdInteractionExt.Button.Type.AD_BADGE
    }
