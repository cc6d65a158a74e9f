package com.moloco.sdk.internal.services.bidtoken.providers;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The device signal of a bid token (the app's code only holds it).
 */
public class DeviceSignal {
}
