/*
 * Resolver that captures a recorder and one of its recording records when built. When
 * CallbackToFutureAdapter attaches its completer, it forwards the recorder, the completer and the
 * record to Recorder.I1I, and returns that call's result as the future's tag.
 */
package androidx.camera.video;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class Ou300780Oo0O implements CallbackToFutureAdapter.Resolver {
    public final Recorder IL1Iii;
    public final Recorder.RecordingRecord ILil;

    public Ou300780Oo0O(Recorder recorder, Recorder.RecordingRecord recordingRecord) {
        this.IL1Iii = recorder;
        this.ILil = recordingRecord;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return Recorder.I1I(this.IL1Iii, completer, this.ILil);
    }
}
