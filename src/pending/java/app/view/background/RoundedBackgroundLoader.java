/*
 * Loads a drawable into a view's background once the view has been laid out, so the image is sized
 * to the view. On its first layout change the listener unregisters itself and starts a Glide
 * request. That request applies CircleCrop then MessageNotice at the view's measured size, and the
 * result is applied only while the view's action_container tag still matches.
 */
package app.view.background;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.lihang.R;

import app.load.Transformation;
import app.target.ActivityPage;
import app.transform.CircleCrop;
import app.transform.MessageNotice;
import app.transition.ChatState;

/**
 * 图片背景加载
 */

public final class RoundedBackgroundLoader implements View.OnLayoutChangeListener {
    public final float radius;
    public final Drawable drawable;
    public final View targetView;
    public final String tag;

    public RoundedBackgroundLoader(View view, Drawable drawable, float radius, String tag) {
        this.targetView = view;
        this.drawable = drawable;
        this.radius = radius;
        this.tag = tag;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so later layout passes do not start further loads, which gives one load
        // per registration.
        targetView.removeOnLayoutChangeListener(this);
        Glide.with(targetView)
             .load(drawable)
             .transform(new Transformation[]{new CircleCrop(), new MessageNotice((int) radius)})
             .override(targetView.getMeasuredWidth(), targetView.getMeasuredHeight())
             .into(new ActivityPage<Drawable>() {
                 @Override
                 public final void onLoadCleared(@Nullable Drawable placeholder) {
                 }

                 @Override
                 @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                 public final void onResourceReady(@NonNull Drawable resource, @Nullable ChatState transition) {
                     // The view must hold a non-null String tag under this id. A different tag
                     // means the view now shows something else, so the late result is dropped.
                     if (((String) targetView.getTag(R.id.action_container)).equals(tag)) {
                         targetView.setBackground(resource);
                     }
                 }
             });
    }
}
