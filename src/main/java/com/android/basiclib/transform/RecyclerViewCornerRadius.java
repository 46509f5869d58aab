/*
 * Clips a RecyclerView's drawing to a rounded rectangle the size of the view. The constructor
 * registers a one-shot layout listener that builds the bounds and the rounded path from the four
 * radius fields. onDraw applies both as clips, so it relies on that layout callback having run
 * first. The radii must be set before the first layout, because the path is never rebuilt
 * afterwards.
 */
package com.android.basiclib.transform;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {
    public Path clipPath;
    public RectF bounds;
    public static final String TAG = "RecyclerViewCornerRadius";
    public int topLeftRadius = 0;
    public int topRightRadius = 0;
    public int bottomRightRadius = 0;
    public int bottomLeftRadius = 0;

    public RecyclerViewCornerRadius(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                RecyclerView recyclerView2 = recyclerView;
                RectF rectF = new RectF(0.0f, 0.0f, recyclerView2.getMeasuredWidth(), recyclerView2.getMeasuredHeight());
                RecyclerViewCornerRadius recyclerViewCornerRadius = RecyclerViewCornerRadius.this;
                recyclerViewCornerRadius.bounds = rectF;
                recyclerViewCornerRadius.clipPath = new Path();
                recyclerViewCornerRadius.clipPath.reset();
                float f = recyclerViewCornerRadius.topLeftRadius;
                float f2 = recyclerViewCornerRadius.topRightRadius;
                float f3 = recyclerViewCornerRadius.bottomRightRadius;
                float f4 = recyclerViewCornerRadius.bottomLeftRadius;
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left in that order, and the int radii become pixel floats.
                recyclerViewCornerRadius.clipPath.addRoundRect(recyclerViewCornerRadius.bounds, new float[]{f, f, f2, f2, f3, f3, f4, f4}, Path.Direction.CCW);
                // Unregistering means the bounds keep the first measured size, so a later resize
                // does not update the clip.
                recyclerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        canvas.clipRect(this.bounds);
        // The rounded path is intersected with the clipRect just set.
        canvas.clipPath(this.clipPath);
    }

    /**
     * Applies one pixel radius to all four corners, which takes effect only if called before the
     * first layout pass.
     */
    public void setCornerRadius(int i) {
        this.topLeftRadius = i;
        this.topRightRadius = i;
        this.bottomRightRadius = i;
        this.bottomLeftRadius = i;
    }
}
