/*
 * Holds one Android context, which the provider classes read through its public field.
 */
package splitinstall.internal;

import android.content.Context;

public final class ContextModule {
  public final Context context;

  public ContextModule(Context context) {
    this.context = context;
  }
}
