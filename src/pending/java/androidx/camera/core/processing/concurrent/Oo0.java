/*
 * Runnable that just calls DualSurfaceProcessor.ILil whenever it runs.
 */
package androidx.camera.core.processing.concurrent;

public final class Oo0 implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        DualSurfaceProcessor.ILil();
    }
}
