/*
 * Handler subclass whose only constructor requires a looper, so it never binds to the calling
 * thread's looper implicitly.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;

/** A Handler bound to the given looper, for executors that post work to it. */
public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
