package com.zmaticoo.sdk.base.common;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * The ids of the ad an event is about (the app reads none of them).
 */
public class MaticooIds {
}
