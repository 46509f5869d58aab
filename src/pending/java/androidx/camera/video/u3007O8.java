/*
 * Resolver that binds a recorder to one recording record. When a completer is attached, it hands
 * the recorder, the completer and the record to Recorder.Ilil, and returns that call's result as
 * the future's tag.
 */
package androidx.camera.video;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class u3007O8 implements CallbackToFutureAdapter.Resolver {
    public final Recorder IL1Iii;
    public final Recorder.RecordingRecord ILil;

    public u3007O8(Recorder recorder, Recorder.RecordingRecord recordingRecord) {
        this.IL1Iii = recorder;
        this.ILil = recordingRecord;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return Recorder.Ilil(this.IL1Iii, completer, this.ILil);
    }
}
