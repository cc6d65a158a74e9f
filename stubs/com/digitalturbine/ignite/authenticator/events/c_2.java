/* Stand-in for the Digital Turbine Ignite SDK: not the SDK's code, only the members the app's copies of its helpers use. */
package com.digitalturbine.ignite.authenticator.events;

/** Error codes sent with a reported event. */
public enum c_2 {
    FAILED_STORE_ENCRYPTED_DATA,
    FAILED_EXTRACT_ENCRYPTED_DATA;

    /** The code as reported. */
    public String a() {
        return name();
    }
}
