// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

// The kinds of template errors; each description is unique (TemplateError maps by it).

sealed class SetupError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = true) {
    data object Failed : SetupError(100, "SETUP_FAILED")
}

sealed class MediaError(code: Int, description: String, fatal: Boolean) :
    TemplateError(code, description, reportable = true, fatal = fatal) {
    data object DecodeFailed : MediaError(200, "MEDIA_DECODE_FAILED", true)
    data object LoadFailed : MediaError(201, "MEDIA_LOAD_FAILED", true)
    data object Timeout : MediaError(202, "MEDIA_TIMEOUT", true)
    data object UnsupportedFormat : MediaError(203, "MEDIA_UNSUPPORTED_FORMAT", true)
    data object PlaybackFailed : MediaError(204, "MEDIA_PLAYBACK_FAILED", true)
    data object NotFound : MediaError(205, "MEDIA_NOT_FOUND", true)
    data object Interrupted : MediaError(206, "MEDIA_INTERRUPTED", false)
}

sealed class WebViewError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = true) {
    data object CrashDetected : WebViewError(300, "WEBVIEW_CRASH_DETECTED")
    data object LoadTimeout : WebViewError(301, "WEBVIEW_LOAD_TIMEOUT")
    data object LoadFailed : WebViewError(302, "WEBVIEW_LOAD_FAILED")
}

sealed class ParseError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = true) {
    data object InvalidMarkup : ParseError(400, "PARSE_INVALID_MARKUP")
}

sealed class ResourceError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = false) {
    data object LoadFailed : ResourceError(500, "RESOURCE_LOAD_FAILED")
    data object Missing : ResourceError(501, "RESOURCE_MISSING")
    data object Timeout : ResourceError(502, "RESOURCE_TIMEOUT")
    data object Invalid : ResourceError(503, "RESOURCE_INVALID")
    data object TooLarge : ResourceError(504, "RESOURCE_TOO_LARGE")
}

sealed class CompanionError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = false) {
    data object LoadFailed : CompanionError(600, "COMPANION_LOAD_FAILED")
    data object Missing : CompanionError(601, "COMPANION_MISSING")
}

sealed class ClickError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = false) {
    data object Failed : ClickError(700, "CLICK_FAILED")
}

sealed class NetworkError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = true) {
    data object Unreachable : NetworkError(800, "NETWORK_UNREACHABLE")
}

sealed class RendererError(code: Int, description: String) :
    TemplateError(code, description, reportable = true, fatal = true) {
    data object CreationFailed : RendererError(900, "RENDERER_CREATION_FAILED")
    data object Timeout : RendererError(901, "RENDERER_TIMEOUT")
    data object Unexpected : RendererError(902, "RENDERER_UNEXPECTED")
}
