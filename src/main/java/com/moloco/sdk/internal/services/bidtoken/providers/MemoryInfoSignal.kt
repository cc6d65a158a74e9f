package com.moloco.sdk.internal.services.bidtoken.providers

/**
 * @property lowMemory whether available memory is considered low.
 * @property threshold low memory threshold.
 * @property totalMem total memory.
 */
internal data class MemoryInfoSignal(
    val lowMemory: Boolean? = null,
    val threshold: Long? = null,
    val totalMem: Long? = null,
)
