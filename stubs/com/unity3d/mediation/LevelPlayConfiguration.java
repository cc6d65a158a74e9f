package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 * The SDK's configuration after its start.
 */
public class LevelPlayConfiguration {
}
