/* Stand-in for the Digital Turbine Ignite SDK: not the SDK's code, only the members the app's copies of its helpers use. */
package com.digitalturbine.ignite.authenticator.events;

/** Kinds of events the SDK reports. */
public enum d_2 {
    ENCRYPTION_EXCEPTION
}
