/*
 * Video output that turns down every surface request by telling the requester that no surface will
 * be provided.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;

public final class Ou3007oO implements VideoOutput {
    @Override // androidx.camera.video.VideoOutput
    public final void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        surfaceRequest.willNotProvideSurface();
    }
}
