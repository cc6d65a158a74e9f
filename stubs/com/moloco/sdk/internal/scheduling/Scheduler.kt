// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.internal.scheduling

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher

/** The threads the SDK's coroutines run on. */
class Scheduler private constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The app's main thread. */
    val main: CoroutineContext = Executor { mainHandler.post(it) }.asCoroutineDispatcher()

    companion object {
        private val instance = Scheduler()

        @JvmStatic
        fun getInstance(): Scheduler = instance
    }
}
