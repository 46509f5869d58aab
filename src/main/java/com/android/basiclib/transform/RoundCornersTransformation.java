/*
 * Glide bitmap transformation that repaints the source through a BitmapShader onto a same-size
 * ARGB_8888 bitmap so that only the corners chosen by cornerType are rounded by cornerRadius
 * pixels. For a single rounded corner, rectangles cover everything except the corner square, and a
 * pie-shaped drawArc fills a quarter circle inside a diameter-sized oval anchored in that corner.
 * Pixels outside the curve are not painted, so they keep whatever the target bitmap held. The
 * target bitmap comes from Glide's BitmapPool and is handed back wrapped with that same pool.
 */
package com.android.basiclib.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;


public final class RoundCornersTransformation implements Transformation<Bitmap> {
    public final int cornerRadius;

    /**
     * The declaration order is relied on by the ordinal switch in transform, so reordering or
     * inserting constants changes which corners are rounded.
     */
    public enum CornerType {
        ALL,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT,
        RIGHT,
        BOTTOM,
        TOP
    }

    public final int diameter;

    public final BitmapPool bitmapPool;
    /**
     * The constructor overwrites this default, and a null cornerType makes transform fail with
     * NullPointerException on ordinal().
     */
    public CornerType cornerType = CornerType.ALL;

    public RoundCornersTransformation(Context context, int cornerRadius, CornerType cornerType) {
        // Fetched once from the Glide singleton, both to reuse a bitmap and to let Glide recycle
        // the returned one.
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.cornerType = cornerType;
        this.cornerRadius = cornerRadius;
        // The side of the square oval whose quarter becomes each rounded corner.
        this.diameter = cornerRadius * 2;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context glideContext, @NonNull Resource<Bitmap> bitmapResource, int i, int i2) {
        // The output takes its width and height from the source bitmap, not from the requested
        // size.
        Bitmap bitmap = bitmapResource.get();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        BitmapPool bitmapPool = this.bitmapPool;
        // A pooled bitmap of matching size and config is reused, and a new one is allocated only
        // when the pool returns null.
        Bitmap bitmap2 = bitmapPool.get(width, height, config);
        if (bitmap2 == null) {
            bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        float f = width;
        float f2 = height;
        // Ordinals 1-8 follow the CornerType declaration order; ALL falls through to default
        switch (this.cornerType.ordinal()) {
            // LEFT_TOP example with width 100, height 80 and radius 10: the first rect covers x
            // 10..100, the second covers the strip x 0..10 below y 10, and the arc in oval
            // (0,0,20,20) sweeps 180° to 270°. That fills the quarter circle centred at (10,10),
            // leaving the outer top-left corner unpainted.
            case 1:
                float f3 = this.cornerRadius;
                canvas.drawRect(new RectF(f3, 0.0f, f, f2), paint);
                canvas.drawRect(new RectF(0.0f, f3, f3, f2), paint);
                // Angles are measured clockwise from the positive x axis, and useCenter true draws
                // a filled wedge rather than an outline.
                canvas.drawArc(new RectF(0.0f, 0.0f, this.diameter, this.diameter), 180.0f, 90.0f, true, paint);
                break;
            case 2:
                float f4 = this.cornerRadius;
                canvas.drawRect(new RectF(0.0f, 0.0f, f, f2 - f4), paint);
                canvas.drawRect(new RectF(f4, f2 - f4, f, f2), paint);
                canvas.drawArc(new RectF(0.0f, f2 - this.diameter, this.diameter, f2), 90.0f, 90.0f, true, paint);
                break;
            case 3:
                float f5 = this.cornerRadius;
                canvas.drawRect(new RectF(0.0f, 0.0f, f - f5, f2), paint);
                canvas.drawRect(new RectF(f - f5, f5, f, f2), paint);
                canvas.drawArc(new RectF(f - this.diameter, 0.0f, f, this.diameter), 270.0f, 90.0f, true, paint);
                break;
            case 4:
                float f6 = this.cornerRadius;
                canvas.drawRect(new RectF(0.0f, 0.0f, f, f2 - f6), paint);
                canvas.drawRect(new RectF(0.0f, f2 - f6, f - f6, f2), paint);
                canvas.drawArc(new RectF(f - this.diameter, f2 - this.diameter, f, f2), 0.0f, 90.0f, true, paint);
                break;
            // LEFT rounds two corners: the left strip is shortened by the radius at both ends and
            // two arcs fill the top-left and bottom-left quarters.
            case 5:
                float f7 = this.cornerRadius;
                canvas.drawRect(new RectF(f7, 0.0f, f, f2), paint);
                canvas.drawRect(new RectF(0.0f, f7, f7, f2 - f7), paint);
                canvas.drawArc(new RectF(0.0f, 0.0f, this.diameter, this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(0.0f, f2 - this.diameter, this.diameter, f2), 90.0f, 90.0f, true, paint);
                break;
            case 6:
                float f8 = this.cornerRadius;
                canvas.drawRect(new RectF(0.0f, 0.0f, f - f8, f2), paint);
                canvas.drawRect(new RectF(f - f8, f8, f, f2 - f8), paint);
                canvas.drawArc(new RectF(f - this.diameter, 0.0f, f, this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(f - this.diameter, f2 - this.diameter, f, f2), 0.0f, 90.0f, true, paint);
                break;
            case 7:
                float f9 = this.cornerRadius;
                canvas.drawRect(new RectF(0.0f, 0.0f, f, f2 - f9), paint);
                canvas.drawRect(new RectF(f9, f2 - f9, f - f9, f2), paint);
                canvas.drawArc(new RectF(0.0f, f2 - this.diameter, this.diameter, f2), 90.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(f - this.diameter, f2 - this.diameter, f, f2), 0.0f, 90.0f, true, paint);
                break;
            // TOP paints the full width below y = radius plus the middle of the top strip, then
            // fills the top-left (180°) and top-right (270°) quarters.
            case 8:
                float f10 = this.cornerRadius;
                canvas.drawRect(new RectF(0.0f, f10, f, f2), paint);
                canvas.drawRect(new RectF(f10, 0.0f, f - f10, f10), paint);
                canvas.drawArc(new RectF(0.0f, 0.0f, this.diameter, this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(f - this.diameter, 0.0f, f, this.diameter), 270.0f, 90.0f, true, paint);
                break;
            // Ordinal 0 (ALL) rounds all four corners with equal x and y radii.
            default:
                RectF rectF = new RectF(0.0f, 0.0f, f, f2);
                float f11 = this.cornerRadius;
                canvas.drawRoundRect(rectF, f11, f11, paint);
                break;
        }
        // The new bitmap is wrapped with the same pool so Glide can return it there once the
        // resource is released.
        return BitmapResource.obtain(bitmap2, bitmapPool);
    }
}
