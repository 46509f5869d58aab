/*
 * Creates a new SplitInstallPreferences from the wrapped provider's context on every call,
 * throwing NullPointerException when that context is null.
 */
package splitinstall.internal;

import android.content.Context;

import app.split.ingest.ValueProvider;

public final class SessionStoreProvider implements ValueProvider {
  public final ValueProvider clientProvider;

  public SessionStoreProvider(ValueProvider provider) {
    this.clientProvider = provider;
  }

  @Override
  public final Object provideValue() {
    // The provider must be a ContextProvider, since its module is read directly rather than
    // through provideValue.
    Context context = ((ContextProvider) this.clientProvider).module.context;
    if (context == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return new SplitInstallPreferences(context);
  }
}
