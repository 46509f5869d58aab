/*
 * Abstract Drawable base that owns one anti-aliased fill Paint, opaque grey by default, for
 * subclasses to draw with; alpha, color filter and color setters all write straight into that
 * Paint.
 */
package spinner;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public abstract class BaseDotDrawable extends Drawable {
    public final Paint paint;

    public BaseDotDrawable() {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setColor(0xFFAAAAAA);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * SpinnerDrawable's draw overwrites this alpha for each spoke, so a value set here does not
     * last through drawing.
     */
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public void setColor(@ColorInt int color) {
        this.paint.setColor(color);
    }
}
