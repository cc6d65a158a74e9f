package com.moloco.sdk.internal.services.bidtoken.providers;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The app-directory signal of a bid token (the app's code only holds it).
 */
public class AppDirInfo {
}
