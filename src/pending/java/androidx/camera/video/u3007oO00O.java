/*
 * Consumer holding output options and a context that, for each Uri it receives, calls
 * Recorder.RecordingRecord.ILil with the options, the context and the Uri.
 */
package androidx.camera.video;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Consumer;

public final class u3007oO00O implements Consumer {
    public final MediaStoreOutputOptions IL1Iii;
    public final Context ILil;

    /**
     * Parameters arrive context first but are stored options first, the order accept passes them
     * on.
     */
    public u3007oO00O(Context context, MediaStoreOutputOptions mediaStoreOutputOptions) {
        this.IL1Iii = mediaStoreOutputOptions;
        this.ILil = context;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        Recorder.RecordingRecord.ILil(this.IL1Iii, this.ILil, (Uri) obj);
    }
}
