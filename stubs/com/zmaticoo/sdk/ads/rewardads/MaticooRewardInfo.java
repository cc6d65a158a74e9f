package com.zmaticoo.sdk.ads.rewardads;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * The reward of a watched video (the app reads nothing of it).
 */
public class MaticooRewardInfo {
}
