/* Stand-in for the BidMachine SDK (io.bidmachine): not the SDK's code, only the members the app's copies of its helpers use. */
package io.bidmachine.internal.utils;

/** A task that is run so that its failure is only logged. */
public interface LogSafeRunnable extends Runnable {
}
