package com.moloco.sdk.internal.services;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The ad-data signal of a bid token (the app's code only holds it).
 */
public class AdDataSignal {
}
