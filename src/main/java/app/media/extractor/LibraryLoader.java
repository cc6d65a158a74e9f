/*
 * Calling ensureLoaded forces this class's static initializer, which reads n9.a, to run once.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.guava.n9;

public final class LibraryLoader {

  static {
    n9 instance = n9.a;
  }

  public static void ensureLoaded() {
    // no-op
  }
}
