// Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
package com.moloco.sdk.internal.services.events

/** The user-event settings before the SDK's config arrived: nothing is reported. */
internal object EventConfigDefaults {
    fun defaultUserEventConfig(): UserEventConfig = UserEventConfig(
        eventReportingEnabled = false,
        userTrackingEnabled = false,
        appForegroundUrl = "",
        appBackgroundUrl = ""
    )
}
