/*
 * Defines a closed set of template renderer errors, each carrying a numeric code, a description
 * and flags for reporting, fatality and visibility. The companion turns a description back into
 * its error object through a lazily built map, falling back to a fatal, non-reportable catch-all
 * when nothing matches.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

sealed class TemplateError(
    val code: Int,
    open val description: String,
    open val reportable: Boolean,
    open val fatal: Boolean,
    open val visible: Boolean = false,
) {
    /**
     * Catch-all returned when no listed error matches a description; it is not itself in the
     * lookup list.
     */
    data object UndocumentedTemplateError : TemplateError(
        Int.MIN_VALUE,
        "UNKNOWN",
        fatal = true,
        reportable = false,
    )

    companion object {
        // Maps each known error's description to its instance; built on first access.
        private val byDescription = lazy {
            val allObjects = listOf(
                SetupError.Failed,
                MediaError.DecodeFailed,
                MediaError.LoadFailed,
                MediaError.Timeout,
                MediaError.UnsupportedFormat,
                MediaError.PlaybackFailed,
                MediaError.NotFound,
                MediaError.Interrupted,

                WebViewError.CrashDetected,
                WebViewError.LoadTimeout,
                WebViewError.LoadFailed,
                ParseError.InvalidMarkup,
                ResourceError.LoadFailed,
                ResourceError.Missing,
                ResourceError.Timeout,
                ResourceError.Invalid,
                ResourceError.TooLarge,

                CompanionError.LoadFailed,
                CompanionError.Missing,

                ClickError.Failed,
                NetworkError.Unreachable,

                RendererError.CreationFailed,
                RendererError.Timeout,
                RendererError.Unexpected,
            )

            // If two errors share a description, associateBy keeps the one listed later.
            allObjects.associateBy { it.description }
        }

        fun getAll(): Map<String, TemplateError> {
            return byDescription.value
        }

        fun fromDescription(description: String): TemplateError {
            // The match is exact and case-sensitive, so any unlisted string yields
            // UndocumentedTemplateError with code Int.MIN_VALUE.
            return getAll()[description] ?: UndocumentedTemplateError
        }
    }
}
