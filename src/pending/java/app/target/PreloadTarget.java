/*
 * Glide target that, once its request reports complete, posts itself to a main-thread handler. The
 * handler clears the target through its request manager, releasing the loaded resource. Width and
 * height go to the superclass constructor, and onLoadCleared does nothing.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

public final class PreloadTarget<Z> extends ActivityPage<Z> {
    // Clears completed targets on the main thread.
    public static final Handler HANDLER = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Only message code 1 is handled; returning false for any other code lets the Handler
            // fall back to its normal dispatch.
            if (message.what == 1) {
                PreloadTarget preloadTarget = (PreloadTarget) message.obj;
                preloadTarget.engine.clear(preloadTarget);
                return true;
            }
            return false;
        }
    });
    public final com.bumptech.glide.RequestManager engine;

    @Override
    public final void onLoadCleared(@Nullable Drawable drawable) {

    }

    @Override
    public final void onResourceReady(@NonNull Object obj, @Nullable app.transition.ResourceTransition state) {
        Request request = getRequest();
        // Posting the message, rather than clearing here, defers the clear to a later pass of the
        // main looper instead of running it inside this resource callback.
        if (request != null && request.isComplete()) {
            PreloadTarget.HANDLER.obtainMessage(1, this).sendToTarget();
        }
    }

    /**
     * The two sizes go to the superclass constructor; the request manager is kept only so that
     * completed loads can be cleared.
     */
    public PreloadTarget(com.bumptech.glide.RequestManager requestManager, int i10, int i11) {
        super(i10, i11);
        this.engine = requestManager;
    }
}
