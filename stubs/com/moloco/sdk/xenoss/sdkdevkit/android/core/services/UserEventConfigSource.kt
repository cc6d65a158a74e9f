// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

/** Where the SDK reads whether and where user events are reported. */
interface UserEventConfigSource {
    val isEventReportingEnabled: Boolean
    val userTrackingEnabled: Boolean
    val appForegroundUrl: String
    val appBackgroundUrl: String

    fun setUserEventConfig(
        eventReportingEnabled: Boolean,
        userTrackingEnabled: Boolean,
        appForegroundUrl: String,
        appBackgroundUrl: String
    )
}
