/* Stand-in for the Digital Turbine Ignite SDK: not the SDK's code, only the members the app's copies of its helpers use. */
package com.digitalturbine.ignite.cl.aidl;

/** The Ignite service's binder interface; the app calls none of it. */
public interface IIgniteServiceAPI {
}
