package com.utils;

/**
 * How an adapter gets its ads: WTF = plain waterfall line, C2S = the network's own client-side
 * bid, S2S = a bid through the app's bid server.
 */
public enum AdsBidType {
    WTF, C2S, S2S
}
