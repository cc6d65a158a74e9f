/*
 * Implements eb: the URI-and-headers method discards both arguments and reaches b() through
 * ExtractorsHelper, returning nb.a()'s array.
 */
package app.media.extractor;

import android.net.Uri;

import com.zmaticoo.sdk.video.guava.eb;
import com.zmaticoo.sdk.video.guava.nb;
import com.zmaticoo.sdk.video.guava.za;

import java.util.Map;

public final class NbExtractorsFactory implements eb {

  @Override
  public za[] a(Uri uri, Map responseHeaders) {
    return ExtractorsHelper.getExtractors(this, uri, responseHeaders);
  }

  @Override
  public final za[] b() {
    return nb.a();
  }
}
