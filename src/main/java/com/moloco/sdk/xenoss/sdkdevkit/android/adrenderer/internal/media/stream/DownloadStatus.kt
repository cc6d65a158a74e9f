package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.StreamErrors
import java.io.File

/**
 * Represents the different statuses that can occur during a stream download.
 */
internal sealed class DownloadStatus {

    /**
     * Represents the progress details of the download.
     *
     * @property bytesDownloaded The number of bytes downloaded so far.
     * @property totalBytes The total number of bytes to be downloaded.
     */
    data class Progress(val bytesDownloaded: Long, val totalBytes: Long)

    /**
     * Indicates that the download has completed successfully.
     *
     * @property file The file that was downloaded.
     */
    data class Complete(val file: File) : DownloadStatus()

    /**
     * Indicates that the download is currently in progress.
     *
     * @property file The file being downloaded.
     * @property progress The current progress of the download.
     */
    data class InProgress(val file: File, val progress: Progress) : DownloadStatus()

    /**
     * Indicates that the download has failed.
     *
     * @property failure The error that occurred during the download.
     */
    data class Failure(val failure: StreamErrors.DownloadError.StreamFailure) : DownloadStatus()
}
