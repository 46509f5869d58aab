/*
 * Creates the MessageNotice client that the remote-call classes later cast their api argument back
 * to. The factory passes on the context, looper, client settings and both connection listeners.
 */
package moduleinstall;

import android.content.Context;
import android.os.Looper;

import apiinternal.ConnectionCallbacks;
import app.api.internal.ConnectionFailedListener;

/** Factory that creates module installation clients. */
public final class ModuleClientFactory extends
    com.google.android.gms.common.api.O8u3007oO8u300788.O8u3007oO8u300788_2 {

  @Override
  public final com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO ILil(
      Context context,
      Looper looper,
      com.google.android.gms.common.internal.u3007O8 clientSettings,
      com.google.android.gms.common.api.O8u3007oO8u300788.u3007O8 options,
      ConnectionCallbacks callbacks,
      ConnectionFailedListener failListener) {
    // The options are cast to the u3007O8_2 type, so options of any other type make this method
    // throw ClassCastException.
    com.google.android.gms.common.api.O8u3007oO8u300788.u3007O8.u3007O8_2 apiOptions =
        (com.google.android.gms.common.api.O8u3007oO8u300788.u3007O8.u3007O8_2) options;
    return new MessageNotice(context, looper, clientSettings, callbacks, failListener);
  }
}
