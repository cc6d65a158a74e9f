/*
 * Implements eb: the URI-and-headers method ignores both arguments and goes through
 * ExtractorsHelper back to b(), returning yk.a()'s array.
 */
package app.media.extractor;

import android.net.Uri;

import com.zmaticoo.sdk.video.guava.eb;
import com.zmaticoo.sdk.video.guava.yk;
import com.zmaticoo.sdk.video.guava.za;

import java.util.Map;

public final class YkExtractorsFactory implements eb {

  @Override
  public za[] a(Uri uri, Map responseHeaders) {
    return ExtractorsHelper.getExtractors(this, uri, responseHeaders);
  }

  @Override
  public final za[] b() {
    return yk.a();
  }
}
