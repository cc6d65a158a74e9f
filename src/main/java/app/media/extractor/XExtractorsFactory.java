/*
 * Implements eb: the URI-and-headers method ignores both arguments and reaches b() via
 * ExtractorsHelper, which returns x_2.a()'s array.
 */
package app.media.extractor;

import android.net.Uri;

import com.zmaticoo.sdk.video.guava.eb;
import com.zmaticoo.sdk.video.guava.x_2;
import com.zmaticoo.sdk.video.guava.za;

import java.util.Map;

public final class XExtractorsFactory implements eb {

  @Override
  public za[] a(Uri uri, Map responseHeaders) {
    return ExtractorsHelper.getExtractors(this, uri, responseHeaders);
  }

  @Override
  public final za[] b() {
    return x_2.a();
  }
}
