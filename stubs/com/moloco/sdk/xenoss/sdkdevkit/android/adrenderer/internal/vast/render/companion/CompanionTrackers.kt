// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether a companion's trackers fire (trackerMode 0: never); [reset] restores it. */
interface CompanionTrackerFactory {
    fun getState(): StateFlow<Boolean>
    fun reset()
}

/** Trackers of companion ads; trackerMode 0 tracks nothing. */
@Suppress("UNUSED_PARAMETER")
fun createTrackerFactory(trackerMode: Int, scope: CoroutineScope): CompanionTrackerFactory =
    object : CompanionTrackerFactory {
        private val state = MutableStateFlow(trackerMode != 0)

        override fun getState(): StateFlow<Boolean> = state

        override fun reset() {
            state.value = trackerMode != 0
        }
    }
