/* Stand-in for Google Play services' Tasks API: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
