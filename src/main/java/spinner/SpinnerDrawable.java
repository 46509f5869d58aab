/*
 * Draws a twelve-spoke spinner that turns in 30-degree steps. A looping linear animator counts 30
 * to 3600 over ten seconds; each update snaps the value to a multiple of 30, stores it in angle
 * and invalidates, and draw rotates the cached spoke path by it.
 */
package spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public final class SpinnerDrawable extends BaseDotDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    public final Path dotsPath = new Path();
    public final ValueAnimator animator = ValueAnimator.ofInt(30, 3600);
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int angle = 0;

    public SpinnerDrawable() {
        this.animator.setDuration(10000L);
        // A null interpolator makes the animator linear, so every step lasts equally long.
        this.animator.setInterpolator(null);
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Rect bounds = this.getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Dot radius is width/22, at least 1; at width 88 it is 4, so the spoke spans x 64 to 88.
        float dotW = Math.max(1f, width / 22f);
        // The spoke path is only rebuilt when the bounds change size.
        if (lastWidth != width || lastHeight != height) {
            this.dotsPath.reset();
            this.dotsPath.addCircle(width - dotW, height / 2f, dotW, Path.Direction.CW);
            this.dotsPath.addRect(width - 5f * dotW, height / 2f - dotW, width - dotW, height / 2f + dotW, Path.Direction.CW);
            this.dotsPath.addCircle(width - 5f * dotW, height / 2f, dotW, Path.Direction.CW);
            this.lastWidth = width;
            this.lastHeight = height;
        }
        // Saving and restoring keeps the thirteen rotations off the caller's canvas.
        canvas.save();
        canvas.rotate(angle, width / 2f, height / 2f);
        for (int i = 0; i < 12; ++i) {
            this.paint.setAlpha((i + 5) * 0x11);
            // Rotating before drawing puts the first spoke 30 degrees past angle.
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(this.dotsPath, this.paint);
        }
        canvas.restore();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps down: 3599 gives 3570.
        this.angle = (int) animation.getAnimatedValue() / 30 * 30;
        this.invalidateSelf();
    }

    @Override
    public final void start() {
        ValueAnimator animator = this.animator;
        if (!animator.isRunning()) {
            // stop clears all listeners, so adding here on each start leaves only one.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public final void stop() {
        ValueAnimator animator = this.animator;
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return this.animator.isRunning();
    }

}
