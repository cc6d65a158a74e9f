/*
 * Stores one process-wide Context; init throws NullPointerException on null.
 */
package app.util3;

import android.content.Context;

import java.util.Objects;

public class ContextHolder {

  static Context appContext;

  public static void init(Context context){
    ContextHolder.appContext = Objects.requireNonNull(context);
  }
}
