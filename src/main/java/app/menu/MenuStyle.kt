/*
 * Reads chip navigation styling attributes from a TypedArray once, at construction, and falls back
 * to default color and dimension resources when an attribute is missing. The TypedArray must not
 * yet be recycled when this constructor runs, and it is not kept afterwards.
 */
package app.menu

import android.content.Context
import android.content.res.TypedArray
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.ismaeldivita.chipnavigation.R

class MenuStyle(
    context: Context,
    attr: TypedArray
) {
    // A non-positive resource id means no text appearance was set
    @IdRes
    val textAppearance: Int? = attr.getResourceId(
        R.styleable.ChipNavigationBar_cnb_textAppearance,
        -1
    ).let { if (it > 0) it else null }

    /**
     * Without a radius attribute, the radius is Float.MAX_VALUE rather than zero.
     */
    val radius: Float = attr.getDimension(
        R.styleable.ChipNavigationBar_cnb_radius,
        Float.MAX_VALUE
    )

    @ColorInt
    val badgeColor: Int = attr.getColor(
        R.styleable.ChipNavigationBar_cnb_badgeColor,
        ContextCompat.getColor(
            context,
            R.color.cnb_default_badge_color
        )
    )

    @ColorInt
    val unselectedColor: Int = attr.getColor(
        R.styleable.ChipNavigationBar_cnb_unselectedColor,
        ContextCompat.getColor(
            context,
            R.color.cnb_default_unselected_color
        )
    )

    /**
     * toInt truncates toward zero, so a 23.7 px dimension becomes 23.
     */
    val iconSize: Int = attr.getDimension(
        R.styleable.ChipNavigationBar_cnb_iconSize,
        context.resources.getDimension(R.dimen.cnb_icon_size)
    ).toInt()
}
