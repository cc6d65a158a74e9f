// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File

/** Told of a stream download's progress and outcome. */
internal interface DownloadListener {
    fun onProgress(file: File, progress: DownloadStatus.Progress)

    fun onSuccess(result: DownloadStatus.Complete)

    fun onError(error: DownloadStatus.Failure)
}
