/*
 * Gives one view's margin layout params simple size and margin accessors. The constructor keeps
 * the view's own params object, not a copy. Every setter changes that shared object and then hands
 * it back through setLayoutParams, so the view takes the new value on its next layout. The getters
 * read the stored fields directly.
 */
package preview.magical;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class LayoutParamsWrapper {
    @NonNull
    public final View view;
    @NonNull
    public final ViewGroup.MarginLayoutParams layoutParams;

    public LayoutParamsWrapper(@NonNull View view) {
        this.view = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have params of a MarginLayoutParams type, or this cast throws
        // ClassCastException.
        this.layoutParams = (ViewGroup.MarginLayoutParams)params;
        ViewGroup.MarginLayoutParams layoutParamsVar = this.layoutParams;
        // Only LinearLayout params get this fixed gravity value; other params types keep their
        // gravity.
        if (layoutParamsVar instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)layoutParamsVar).gravity = 8388611;
        }

    }

    public void setHeight(float height) {
        // Math.round rounds half up, so 12.5f becomes 13 and -2.5f becomes -2.
        int heightInt = Math.round(height);
        ViewGroup.MarginLayoutParams params = this.layoutParams;
        params.height = heightInt;
        // Re-setting the same object is what makes the view request a new layout; changing the
        // field alone would not.
        this.view.setLayoutParams(params);
    }

    public void setWidth(float width) {
        int widthInt = Math.round(width);
        ViewGroup.MarginLayoutParams params = this.layoutParams;
        params.width = widthInt;
        this.view.setLayoutParams(params);
    }

    public int getHeight() {
        // This may be a negative MATCH_PARENT or WRAP_CONTENT constant rather than a pixel size.
        return this.layoutParams.height;
    }

    public int getWidth() {
        return this.layoutParams.width;
    }

    public int getMarginLeft() {
        return this.layoutParams.leftMargin;
    }

    public int getMarginTop() {
        return this.layoutParams.topMargin;
    }

    public int getMarginRight() {
        return this.layoutParams.rightMargin;
    }

    public int getMarginBottom() {
        return this.layoutParams.bottomMargin;
    }

    public void setMarginLeft(int leftMargin) {
        ViewGroup.MarginLayoutParams params = this.layoutParams;
        params.leftMargin = leftMargin;
        this.view.setLayoutParams(params);
    }

    public void setMarginTop(int topMargin) {
        ViewGroup.MarginLayoutParams params = this.layoutParams;
        params.topMargin = topMargin;
        this.view.setLayoutParams(params);
    }

    public void setMarginRight(int rightMargin) {
        ViewGroup.MarginLayoutParams params = this.layoutParams;
        params.rightMargin = rightMargin;
        this.view.setLayoutParams(params);
    }

    public void setMarginBottom(int bottomMargin) {
        ViewGroup.MarginLayoutParams params = this.layoutParams;
        params.bottomMargin = bottomMargin;
        this.view.setLayoutParams(params);
    }
}
