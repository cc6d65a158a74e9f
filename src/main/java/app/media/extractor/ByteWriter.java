/*
 * write takes a ua, a byte array and a ck, and returns without using any of them.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.guava.ck;
import com.zmaticoo.sdk.video.guava.ua;

public final class ByteWriter {

  public static void write(ua mediaSource, byte[] cache, ck surfaceTexture) {
    // no-op
  }
}
