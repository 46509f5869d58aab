/*
 * Runnable that picks one of two fixed calls by the id given at construction. The two Object
 * fields hold that call's target and argument, so their types must match the chosen case or the
 * casts in run throw.
 */
package androidx.camera.video;

import androidx.camera.core.impl.DeferrableSurface;

public final class u3007oO implements Runnable {
    public final int IL1Iii;
    /**
     * Target: a Recorder for id 0, otherwise a VideoCapture.
     */
    public final Object ILil;
    /**
     * Argument: a RecordingRecord for id 0, otherwise a DeferrableSurface.
     */
    public final Object I1I;

    public u3007oO(int i, Object obj, Object obj2) {
        this.IL1Iii = i;
        this.ILil = obj;
        this.I1I = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // 0 runs the recorder task, any other id the video capture task
        switch (this.IL1Iii) {
            case 0:
                Recorder.Lil((Recorder) this.ILil, (Recorder.RecordingRecord) this.I1I);
                return;
            default:
                VideoCapture.l丨Li1LL((VideoCapture) this.ILil, (DeferrableSurface) this.I1I);
                return;
        }
    }
}
