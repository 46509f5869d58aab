/*
 * Sets a circle-cropped copy of a drawable as a view's background once the view is laid out. The
 * first layout change removes this listener and starts a Glide request that forces a Drawable
 * result with CircleCrop at the view's measured size. The image is applied only while the view's
 * action_container tag equals the stored tag.
 */
package app.view.background;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lihang.R;

import app.target.ActivityPage;
import app.transform.CircleCrop;
import app.transition.ChatState;

/**
 * 图片背景加载
 */

public final class ViewBackgroundLoader implements View.OnLayoutChangeListener {
    public final Drawable drawable;
    public final View targetView;
    public final String tag;

    public ViewBackgroundLoader(View view, Drawable drawable, String tag) {
        this.targetView = view;
        this.drawable = drawable;
        this.tag = tag;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        targetView.removeOnLayoutChangeListener(this);
        Glide.with(targetView)
             .asDrawable()
             .load(drawable)
             .transform(new CircleCrop())
             .override(targetView.getMeasuredWidth(), targetView.getMeasuredHeight())
             .into(new ActivityPage<Drawable>() {
                 @Override
                 public final void onLoadCleared(@Nullable Drawable placeholder) {
                 }

                 @Override
                 public final void onResourceReady(@NonNull Drawable resource, @Nullable ChatState transition) {
                     // Skips views that were retagged for another image before this load
                     // completed.
                     if (((String) targetView.getTag(R.id.action_container)).equals(tag)) {
                         targetView.setBackground(resource);
                     }
                 }
             });
    }
}
