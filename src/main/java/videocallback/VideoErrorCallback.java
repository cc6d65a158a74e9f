/*
 * Single-method callback taking an int ad type and a string error type.
 */
package videocallback;

public interface VideoErrorCallback {

    void onVideoError(int adType, String errorType);
}
