/*
 * Wraps one object and implements five unrelated callback interfaces, each casting that object to
 * a different type and forwarding to it. An instance is only usable through the interface that
 * matches the wrapped object's runtime type; calling another one throws ClassCastException.
 */
package androidx.camera.core.impl.utils.futures;

import android.content.Context;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.video.Recorder;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.aliyun.emas.apm.crash.i;
import com.aliyun.emas.apm.crash.internal.CrashAnalysisAnrHandler;
import com.aliyun.emas.apm.inject.Deferred;
import com.aliyun.emas.apm.inject.Provider;

import java.io.File;

import async.FutureSource;
import cache.ResultProvider;

public final class MultiInterfaceAdapter implements CallbackToFutureAdapter.Resolver, SurfaceRequest.TransformationInfoListener, DoubleFunction, ResultProvider, Deferred.DeferredHandler {
    public final Object wrapped;

    public MultiInterfaceAdapter(Object obj) {
        this.wrapped = obj;
    }

    @Override // com.aliyun.emas.apm.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        // The wrapped object must be a CrashAnalysisAnrHandler, and it is passed together with the
        // provider.
        i.ILil((CrashAnalysisAnrHandler) this.wrapped, provider);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The wrapped object must be a FutureSource, and the result of the static call becomes the
        // adapter's debug tag.
        return Futures.ILil((FutureSource) this.wrapped, completer);
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public double invoke(double d) {
        // The wrapped object must be an Rgb, and the double goes through the static call on it.
        return Rgb.I1I((Rgb) this.wrapped, d);
    }

    @Override // cache.ResultProvider
    public File getCacheDir() {
        // Builds a path to a fixed subfolder of the context's cache directory. Constructing a File
        // does not create the folder on disk.
        return new File(((Context) this.wrapped).getCacheDir(), "lottie_network_cache");
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        // The wrapped object must be a Recorder, and each transformation update is forwarded to
        // it.
        Recorder.lIi丨I((Recorder) this.wrapped, transformationInfo);
    }
}
