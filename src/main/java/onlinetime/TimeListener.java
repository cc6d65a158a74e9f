/*
 * Receives the running online total and the last interval, both in seconds.
 */
package onlinetime;

public interface TimeListener {
    void onTimeAccumulated(Long curOnlineTime, int lastTimeInterval);
}
