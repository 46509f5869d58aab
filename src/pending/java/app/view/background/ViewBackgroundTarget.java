/*
 * Glide target that puts each loaded drawable straight into a view's background with no tag check,
 * and leaves the background unchanged when the load is cleared.
 */
package app.view.background;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.target.ActivityPage;
import app.transition.ChatState;

/**
 * view对象背景Target对象.
 */

public final class ViewBackgroundTarget extends ActivityPage<Drawable> {

    public final View view;

    public ViewBackgroundTarget(View view) {
        this.view = view;
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final void onResourceReady(@NonNull Drawable resource, @Nullable ChatState transition) {
        // Any result this target receives sets the background unconditionally.
        view.setBackground(resource);
    }
}
