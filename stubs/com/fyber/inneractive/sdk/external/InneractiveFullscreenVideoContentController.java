package com.fyber.inneractive.sdk.external;

import com.fyber.inneractive.sdk.flow.H;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * The video part of a full-screen ad: reports the playback.
 */
public class InneractiveFullscreenVideoContentController extends H {
}
