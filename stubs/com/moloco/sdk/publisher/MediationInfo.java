package com.moloco.sdk.publisher;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The name of the mediation the app serves Moloco ads through.
 */
public class MediationInfo {
    private final String name;

    public MediationInfo(String name) {
        this.name = name;
    }
}
