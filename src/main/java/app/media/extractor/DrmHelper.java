/*
 * Static lookups keyed by an sh value; both getters return null for any argument, so callers must
 * handle null.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.exo.h1;
import com.zmaticoo.sdk.video.exo.m0_2;
import com.zmaticoo.sdk.video.guava.sh;

public final class DrmHelper {

  public static byte[] getKeyId(sh format) {
    return null;
  }

  public static void setDrmListener(sh format, h1 drmListener) {
    // no-op
  }

  public static m0_2 getDrmSession(sh format) {
    return null;
  }
}
