/*
 * Exposes the module's context as a ValueProvider value, returning the same context object on each
 * call and throwing NullPointerException rather than ever returning null.
 */
package splitinstall.internal;

import android.content.Context;

import app.split.ingest.ValueProvider;

public final class ContextProvider implements ValueProvider {
  public final ContextModule module;

  public ContextProvider(ContextModule contextModule) {
    this.module = contextModule;
  }

  @Override
  public final Object provideValue() {
    Context context = this.module.context;
    if (context == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return context;
  }
}
