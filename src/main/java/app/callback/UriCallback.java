/*
 * Receives either a ready media URI with its size, rotation and aspect ratio, or a failure.
 */
package app.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface UriCallback {
    void onMediaReady(@NonNull Uri uri, int width, int height, int rotationDegrees, int aspectRatio);
    void onFailure(@NonNull Throwable t);
}
