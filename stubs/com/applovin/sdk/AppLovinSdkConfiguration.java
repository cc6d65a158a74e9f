package com.applovin.sdk;

/**
 * Stand-in for the AppLovin MAX SDK: not the SDK's code, only the members this app calls.
 */
public class AppLovinSdkConfiguration {
}
