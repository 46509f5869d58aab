/*
 * Executor that hands each submitted task to a LooperHandler, created once in the constructor for
 * the given looper. execute only posts the runnable and does no other work.
 */
package ui.executor;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import ui.handler.LooperHandler;

public final class MainThreadExecutor implements Executor {
    public final LooperHandler handler;

    public MainThreadExecutor(@NonNull Looper looper) {
        this.handler = new LooperHandler(looper);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(@NonNull Runnable runnable) {
        this.handler.post(runnable);
    }
}
