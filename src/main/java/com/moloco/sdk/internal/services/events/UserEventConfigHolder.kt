package com.moloco.sdk.internal.services.events

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventConfigSource

/**
 * Holds and provides access to user event configuration settings.
 *
 * This class manages the current configuration for user events, including whether reporting
 * and user tracking are enabled, as well as URLs for handling app foreground and background events.
 */
internal class UserEventConfigHolder : UserEventConfigSource {
    /**
     * Starts from the defaults, so every getter returns a value even before setUserEventConfig is
     * first called.
     */
    private var userEventConfig: UserEventConfig = EventConfigDefaults.defaultUserEventConfig()

    /**
     * The URL for handling app background events.
     */
    override val appBackgroundUrl: String
        get() = userEventConfig.appBackgroundUrl

    /**
     * Indicates whether user tracking is enabled.
     */
    override val userTrackingEnabled: Boolean
        get() = userEventConfig.userTrackingEnabled

    /**
     * Indicates whether event reporting is enabled.
     */
    override val isEventReportingEnabled: Boolean
        get() = userEventConfig.eventReportingEnabled

    /**
     * The URL for handling app foreground events.
     */
    override val appForegroundUrl: String
        get() = userEventConfig.appForegroundUrl

    /**
     * Sets the user event configuration with the provided parameters.
     *
     * @param eventReportingEnabled A boolean indicating whether event reporting should be enabled.
     * @param userTrackingEnabled A boolean indicating whether user tracking should be enabled.
     * @param appForegroundUrl The URL to be used for handling app foreground events.
     * @param appBackgroundUrl The URL to be used for handling app background events.
     */
    override fun setUserEventConfig(
        eventReportingEnabled: Boolean,
        userTrackingEnabled: Boolean,
        appForegroundUrl: String,
        appBackgroundUrl: String
    ) {
        // Replaces the whole config in one assignment instead of changing fields, so each getter
        // reads one complete config. Two getters called in turn can still read different configs
        // if a set happens between them.
        this.userEventConfig =
            UserEventConfig(
                eventReportingEnabled = eventReportingEnabled,
                userTrackingEnabled = userTrackingEnabled,
                appForegroundUrl = appForegroundUrl,
                appBackgroundUrl = appBackgroundUrl
            )
    }
}
