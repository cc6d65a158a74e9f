/*
 * Passes null to newPlayer.a and oldPlayer.b, skipping null players and doing nothing when both
 * references are the same.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.guava.i9;
import com.zmaticoo.sdk.video.guava.k9;

public final class ListenerSwap {


  public static void swapListeners(i9 oldPlayer, i9 newPlayer) {
    if (oldPlayer == newPlayer) {
      return;
    }
    if (newPlayer != null) {
      // The cast selects the overload of a whose parameter is k9.
      newPlayer.a((k9) null);
    }
    if (oldPlayer != null) {
      oldPlayer.b(null);
    }
  }
}
