/*
 * A one-shot layout listener that, on its first layout change, unregisters itself and has Glide
 * load the drawable through a caller-supplied BackgroundTransformation at the view's measured
 * width and height. The loaded image becomes the background only if the view's action_container
 * tag still equals the stored tag. A cleared load changes nothing.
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

import app.target.ActivityPage;
import app.transition.ChatState;

/**
 * 图片背景加载
 */

public final class TransformedBackgroundLoader implements View.OnLayoutChangeListener {

    public final View targetView;
    public final Drawable drawable;
    public final String tag;
    public final BackgroundTransformation transformation;

    public TransformedBackgroundLoader(View view, Drawable drawable, BackgroundTransformation transformation, String tag) {
        this.targetView = view;
        this.drawable = drawable;
        this.transformation = transformation;
        this.tag = tag;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Unregistering first makes the request start only once, using the size measured at this
        // first layout.
        targetView.removeOnLayoutChangeListener(this);
        Glide.with(targetView)
             .load(drawable)
             .transform(transformation)
             .override(targetView.getMeasuredWidth(), targetView.getMeasuredHeight())
             .into(new ActivityPage<Drawable>() {
                 @Override
                 public final void onLoadCleared(@Nullable Drawable placeholder) {
                 }

                 @Override
                 @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                 public final void onResourceReady(@NonNull Drawable resource, @Nullable ChatState transition) {
                     // Results are dropped when the view has since been given another tag. A
                     // missing tag under this id makes the String cast yield null, and equals then
                     // throws.
                     if (((String) targetView.getTag(R.id.action_container)).equals(tag)) {
                         targetView.setBackground(resource);
                     }
                 }
             });
    }
}
