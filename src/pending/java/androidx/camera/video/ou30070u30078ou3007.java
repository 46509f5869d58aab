/*
 * Scan-completion listener that forwards the scanned path and its Uri to
 * Recorder.RecordingRecord.I丨iL, reordering them so the Uri comes first.
 */
package androidx.camera.video;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ou30070u30078ou3007 implements MediaScannerConnection.OnScanCompletedListener {
    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        Recorder.RecordingRecord.I丨iL(uri, str);
    }
}
