/*
 * Builds a new SplitInfoProvider from the wrapped provider's context on each call and rejects a
 * null context with NullPointerException.
 */
package splitinstall.internal;

import android.content.Context;

import app.split.ingest.ValueProvider;

public final class ServiceProvider implements ValueProvider {
  public final ValueProvider contextProvider;

  public ServiceProvider(ValueProvider provider) {
    this.contextProvider = provider;
  }

  @Override
  public final Object provideValue() {
    // Reads the module field directly instead of calling provideValue, so the given provider must
    // be a ContextProvider or the cast fails.
    Context context = ((ContextProvider) this.contextProvider).module.context;
    if (context == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return new SplitInfoProvider(context);
  }
}
