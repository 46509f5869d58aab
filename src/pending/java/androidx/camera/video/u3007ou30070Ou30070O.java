/*
 * Consumer that casts each value to a VideoSpec.Builder and passes it to Recorder.iI丨LLL1.
 */
package androidx.camera.video;

import androidx.core.util.Consumer;

public final class u3007ou30070Ou30070O implements Consumer {
    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        Recorder.iI丨LLL1((VideoSpec.Builder) obj);
    }
}
