/*
 * Holds optional battery level, status and power-save readings, each null unless set.
 */
package com.moloco.sdk.internal.services.bidtoken.providers

internal data class BatteryInfoSignal(
    val maxBatteryLevel: Int? = null,
    val batteryStatus: Int? = null,
    val isPowerSaveMode: Boolean? = null
)
