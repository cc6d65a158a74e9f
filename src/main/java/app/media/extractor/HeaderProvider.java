/*
 * Returns an immutable empty map for any d6_2 argument, null included.
 */
package app.media.extractor;

import com.zmaticoo.sdk.video.guava.d6_2;

import java.util.Collections;
import java.util.Map;

public final class HeaderProvider {

  public static Map emptyHeaders(d6_2 dataSource) {
    return Collections.emptyMap();
  }
}
