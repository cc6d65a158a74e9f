/*
 * release takes a p3 value and returns without using it.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.guava.p3;

public final class ResourceReleaser {

  public static void release(p3 audioTrack) {
    // no-op
  }
}
