/*
 * Immutable description of one menu entry: its label, icon, enabled state, colors and MenuStyle.
 */
package app.menu

import android.graphics.PorterDuff
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * This is a plain class, so equals compares identity, not fields.
 */
class MenuItem(
    val id: Int,
    val title: CharSequence,
    val contentDescription: CharSequence?,
    @DrawableRes val icon: Int,
    val enabled: Boolean,
    val tintMode: PorterDuff.Mode?,
    @ColorInt val iconColor: Int,
    @ColorInt val textColor: Int,
    @ColorInt val backgroundColor: Int,
    val menuStyle: MenuStyle
)
