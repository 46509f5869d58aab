/*
 * Posts each command to a LooperHandler bound to the main looper, so commands run on the Android
 * main thread rather than on the caller's thread.
 */
package app.tasks;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import handlers.LooperHandler;

/**
 * 主线程{@link Executor}
 */
public final class MainThreadExecutor implements Executor {
    public final LooperHandler handler = new LooperHandler(Looper.getMainLooper());

    @Override
    public final void execute(@NonNull final Runnable command) {
        handler.post(command);
    }
}
