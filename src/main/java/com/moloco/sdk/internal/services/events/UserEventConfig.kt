package com.moloco.sdk.internal.services.events

/**
 * Hand-written equals, hashCode and toString over all four properties. A new property must be
 * added to all three, or equal configs may hash or print differently.
 */
public class UserEventConfig(
    public val eventReportingEnabled: Boolean,
    public val userTrackingEnabled: Boolean,
    public val appForegroundUrl: String,
    public val appBackgroundUrl: String
) {
    /**
     * Compares this object with the specified object for equality.
     *
     * @param other The object to compare with this object.
     * @return `true` if the objects are equal, `false` otherwise.
     */
    override fun equals(other: Any?): Boolean = when {
        // Same-instance shortcut. It skips the field comparisons.
        this === other -> true
        other !is UserEventConfig -> false
        eventReportingEnabled != other.eventReportingEnabled -> false
        userTrackingEnabled != other.userTrackingEnabled -> false
        appForegroundUrl != other.appForegroundUrl -> false
        appBackgroundUrl != other.appBackgroundUrl -> false
        else -> true
    }

    /**
     * Generates a hash code for the object based on its properties.
     *
     * @return an integer hash code value.
     */
    override fun hashCode(): Int {
        // Uses the same four fields as equals, combined with the usual 31 multiplier, so configs
        // that compare equal always hash equal.
        var result = eventReportingEnabled.hashCode()
        result = 31 * result + userTrackingEnabled.hashCode()
        result = 31 * result + appForegroundUrl.hashCode()
        result = 31 * result + appBackgroundUrl.hashCode()
        return result
    }

    /**
     * Returns a string representation of the object.
     *
     * @return A string representation of the object.
     */
    override fun toString(): String = "UserEventConfig(" +
        "eventReportingEnabled=$eventReportingEnabled, " +
        "userTrackingEnabled=$userTrackingEnabled, " +
        "appForegroundUrl=$appForegroundUrl, " +
        "appBackgroundUrl=$appBackgroundUrl" +
        ")"
}
