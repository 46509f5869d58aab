/*
 * Handler subclass whose constructors forward to Handler's; the no-argument one binds to the
 * calling thread's Looper, and each discards a Looper.getMainLooper() result.
 */
package app.gms.support;

import android.os.Handler;
import android.os.Looper;

public class MainHandler
  extends Handler
{

  public MainHandler() {
    Looper.getMainLooper();
  }

  public MainHandler(final Looper looper) {
    super(looper);
    Looper.getMainLooper();
  }

  public MainHandler(final Looper looper, final Callback callback) {
    super(looper, callback);
    Looper.getMainLooper();
  }
}
