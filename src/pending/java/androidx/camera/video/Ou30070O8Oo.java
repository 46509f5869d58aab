/*
 * Consumer that casts each received object to a Uri and hands it to Recorder.RecordingRecord.丨il.
 */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

public final class Ou30070O8Oo implements Consumer {
    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        Recorder.RecordingRecord.丨il((Uri) obj);
    }
}
