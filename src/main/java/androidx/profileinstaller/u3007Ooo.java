/*
 * Executor that runs each submitted task immediately on the calling thread.
 */
package androidx.profileinstaller;

import java.util.concurrent.Executor;

public final class u3007Ooo implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
