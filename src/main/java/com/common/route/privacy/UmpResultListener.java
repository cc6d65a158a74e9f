package com.common.route.privacy;

/** Told when the launcher consent form has closed for a user in the EU region. */
public interface UmpResultListener {

    void onResult();
}
