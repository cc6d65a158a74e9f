/* Stand-in for the BidMachine SDK (io.bidmachine): not the SDK's code, only the members the app's copies of its helpers use. */
package io.bidmachine;

public interface Function<A, B> {
    B apply(A value);
}
