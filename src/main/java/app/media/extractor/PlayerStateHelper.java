/*
 * createState ignores all three arguments and returns the static field n9.a, so every caller gets
 * the same reference; attach and detach accept a player and return at once.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.exo.m0_2;
import com.zmaticoo.sdk.video.guava.k9;
import com.zmaticoo.sdk.video.guava.n9;
import com.zmaticoo.sdk.video.guava.o9;

public final class PlayerStateHelper {

  public static n9 createState(
      o9 player,
      k9 playerListener,
      m0_2 availabilityFilter) {
    return n9.a;
  }

  public static void attach(o9 player) {
    // no-op
  }

  public static void detach(o9 player) {
    // no-op
  }
}
