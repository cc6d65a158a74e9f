package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A group of native ads (the stand-in network serves none).
 */
public class Frame {
}
