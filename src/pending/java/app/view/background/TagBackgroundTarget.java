/*
 * Glide target that sets a loaded drawable as a view's background only while the view's
 * action_container tag equals the tag captured at construction. Clearing the load leaves the
 * current background in place.
 */
package app.view.background;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lihang.R;

import app.target.ActivityPage;
import app.transition.ChatState;

/**
 * 指定View的tag才会设置.
 */

public final class TagBackgroundTarget extends ActivityPage<Drawable> {

    public final View view;
    public final String tag;

    public TagBackgroundTarget(View view, String tag) {
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final void onResourceReady(@NonNull Drawable resource, @Nullable ChatState transition) {
        // The view must carry a non-null String tag under this id, otherwise the equals call
        // throws.
        if (((String) view.getTag(R.id.action_container)).equals(tag)) {
            view.setBackground(resource);
        }
    }
}
