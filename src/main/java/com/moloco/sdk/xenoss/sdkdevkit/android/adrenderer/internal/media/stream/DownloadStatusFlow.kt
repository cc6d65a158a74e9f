/*
 * Bridges DownloadListener calls into a Flow of DownloadStatus. Each listener call first records
 * the latest status, then forwards it to callbacks that exist only while statusFlow is being
 * collected. With no collector, events only update status. A new collection replaces the
 * callbacks, and ending a collection clears them.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Emit various download status events */
internal class DownloadStatusFlow(
    initialStatus: DownloadStatus,
) : DownloadListener {
    /**
     * Keeps the last reported status even when nobody collects, so it can be read at any time.
     */
    var status: DownloadStatus = initialStatus
        private set
    private var startCallback: ((File) -> Unit)? = null
    private var progressCallback: ((File, DownloadStatus.Progress) -> Unit)? = null
    private var completeCallback: ((DownloadStatus.Complete) -> Unit)? = null
    private var errorCallback: ((DownloadStatus.Failure) -> Unit)? = null

    val statusFlow: Flow<DownloadStatus> = callbackFlow {
        startCallback = { file ->
            val downloadStatus = DownloadStatus.InProgress(file, DownloadStatus.Progress(0, 0))
            trySend(downloadStatus)
        }
        progressCallback = { file, progress ->
            trySend(DownloadStatus.InProgress(file, progress))
        }
        completeCallback = {
            trySend(it)
        }
        errorCallback = {
            trySend(it)
        }
        // Nulling the callbacks when collection ends stops later listener calls from sending into
        // a closed channel.
        awaitClose {
            startCallback = null
            progressCallback = null
            completeCallback = null
            errorCallback = null
        }
    }

    override fun onProgress(file: File, progress: DownloadStatus.Progress) {
        // Status is set before forwarding, so it already matches what a collector receives.
        status = DownloadStatus.InProgress(file, progress)
        progressCallback?.invoke(file, progress)
    }

    override fun onSuccess(result: DownloadStatus.Complete) {
        status = result
        completeCallback?.invoke(result)
    }

    override fun onError(error: DownloadStatus.Failure) {
        status = error
        errorCallback?.invoke(error)
    }
}
