/*
 * Choreographer frame callback that hands each frame's nanosecond timestamp and its stored
 * Runnable to ProfileInstallerInitializer.Choreographer16Impl.IL1Iii.
 */
package androidx.profileinstaller;

import android.view.Choreographer;

public final class u3007O implements Choreographer.FrameCallback {
    public final Runnable IL1Iii;

    public u3007O(Runnable runnable) {
        this.IL1Iii = runnable;
    }

    @Override
    public final void doFrame(long j) {
        ProfileInstallerInitializer.Choreographer16Impl.IL1Iii(j, this.IL1Iii);
    }
}
