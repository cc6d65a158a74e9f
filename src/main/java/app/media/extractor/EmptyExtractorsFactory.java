/*
 * Implements eb so that both methods yield a new zero-length array rather than null, the first by
 * way of ExtractorsHelper.
 */
package app.media.extractor;

import android.net.Uri;

import com.zmaticoo.sdk.video.guava.eb;
import com.zmaticoo.sdk.video.guava.za;

import java.util.Map;

public final class EmptyExtractorsFactory implements eb {

  @Override
  public za[] a(Uri uri, Map responseHeaders) {
    return ExtractorsHelper.getExtractors(this, uri, responseHeaders);
  }

  @Override
  public final za[] b() {
    return ExtractorsHelper.emptyExtractors();
  }
}
