package com.vungle.ads;

import standin.Answers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. It keeps the
 * privacy state the app passed ({@link #privacy}).
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    /** The privacy settings the app passed, by name ("gdpr", "coppa"). */
    public static final Map<String, Object> privacy = new ConcurrentHashMap<>();

    private StandInNetwork() {
    }

    /** A bidding token of the network for this device. */
    static String token() {
        return "vungle-" + UUID.randomUUID();
    }

    public static void answer(Runnable answer) {
        Answers.answer(answer);
    }
}
