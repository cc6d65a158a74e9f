/*
 * Shared delegation point for the eb implementations: getExtractors discards the URI and headers
 * and returns factory.b(), while emptyExtractors returns a fresh empty array.
 */
package app.media.extractor;

import android.net.Uri;

import com.zmaticoo.sdk.video.guava.eb;
import com.zmaticoo.sdk.video.guava.za;

import java.util.Map;

public final class ExtractorsHelper {

  static {
    // Reads eb.lCv when this class is loaded.
    int initTrigger = eb.lCv;
  }

  public static za[] getExtractors(
      eb factory,
      Uri uri,
      Map responseHeaders) {
    return factory.b();
  }

  public static za[] emptyExtractors() {
    return new za[0];
  }
}
