package com.common.route.privacy;

/** The end of a consent request or consent form. */
public interface NewGDPRDelegate {

    void onComplete(int requestCode, int code, String msg);
}
