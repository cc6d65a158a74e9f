/*
 * Holds optional audio readings, the mute switch state and media volume, each null unless set.
 */
package com.moloco.sdk.internal.services.bidtoken.providers

import com.moloco.sdk.internal.services.MuteSwitch

internal data class AudioSignal(
    val muteSwitchState: MuteSwitch? = null,
    val mediaVolume: Int? = null,
)
