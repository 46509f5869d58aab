/*
 * Android Handler that runs on the main looper by default, with a constructor that accepts any
 * looper.
 */
package ui.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * @description :主线程handler
 */
public final class MainThreadHandler extends Handler {
    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
        Looper.getMainLooper();
    }
}
