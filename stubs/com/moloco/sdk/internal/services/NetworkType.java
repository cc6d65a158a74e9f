package com.moloco.sdk.internal.services;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 */
public enum NetworkType { NONE, WIFI, CELLULAR, ETHERNET }
