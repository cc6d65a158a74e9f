/* Stand-in for AppMetrica's identifiers module (io.appmetrica.analytics.identifiers): not the SDK's code; the app's copy of d_2 only creates it. */
package io.appmetrica.analytics.identifiers.impl;

/** The advertising-id source d_2 keeps under the key "". */
public final class j_2 {
}
