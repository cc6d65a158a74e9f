package com.fyber.inneractive.sdk.flow;

import com.fyber.inneractive.sdk.external.VideoContentListener;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * The base of the content controllers (named as the app names it): the listener of the content's
 * playback.
 */
public abstract class H {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener listener) {
        this.eventsListener = listener;
    }

    public VideoContentListener getEventsListener() {
        return eventsListener;
    }
}
