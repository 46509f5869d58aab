/*
 * Runnable that defers one call, passing a stored split listener wrapper and a captured list to
 * the wrapper's static IL1Iii.
 */
package androidx.window.embedding;

import java.util.ArrayList;
import java.util.List;

public final class Oo0 implements Runnable {
    public final ExtensionEmbeddingBackend.SplitListenerWrapper IL1Iii;
    public final List ILil;

    /**
     * The parameter is typed ArrayList, but the field keeps it only as a List.
     */
    public Oo0(ExtensionEmbeddingBackend.SplitListenerWrapper splitListenerWrapper, ArrayList arrayList) {
        this.IL1Iii = splitListenerWrapper;
        this.ILil = arrayList;
    }

    @Override
    public final void run() {
        ExtensionEmbeddingBackend.SplitListenerWrapper.IL1Iii(this.IL1Iii, this.ILil);
    }
}
