/*
 * Executor that runs each task synchronously on the caller's thread, whatever mode integer it was
 * built with.
 */
package androidx.profileinstaller;

import java.util.concurrent.Executor;

public final class u3007o0u3007o0 implements Executor {
    /**
     * Mode passed to the constructor; any int is accepted, including negatives.
     */
    public final int IL1Iii;

    public u3007o0u3007o0(int i) {
        this.IL1Iii = i;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Every mode runs the task directly on the calling thread.
        switch (this.IL1Iii) {
            case 0:
                runnable.run();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
