/*
 * Builds a title bar in code from a TitleBarStyle: the companion's instance when one is set, else
 * TitleBarStyle.getInstance(). A FrameLayout of the style's bar height holds a back icon pinned to
 * the start and a centred title. An optional divider sits below it in this vertical layout. Style
 * sizes are treated as dp, except the title size (sp) and the divider height (raw pixels).
 * setHasStatusPadding can later push the content below the status bar by adding top padding.
 */
package com.android.basiclib.view.titlebar

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import titlestyle.TitleBarStyle

/**
 * A title bar (back button, centred title, divider) drawn in the app-wide style [instance].
 * The back button finishes the hosting activity.
 */
class EasyTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    companion object {
        /**
         * Read once when each bar is constructed, so setting it only affects bars created
         * afterwards.
         */
        @JvmField
        var instance: TitleBarStyle? = null
    }

    val titleView: TextView

    init {
        orientation = VERTICAL
        val style = instance ?: TitleBarStyle.getInstance()
        // Truncates rather than rounds: 3 dp at density 2.75 gives 8 pixels.
        fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
        setBackgroundColor(style.backgroundColor)
        val bar = FrameLayout(context)
        val back = ImageView(context).apply {
            // A zero resource id leaves the icon empty, but the view still takes clicks.
            if (style.backIconRes != 0) setImageResource(style.backIconRes)
            imageTintList = ColorStateList.valueOf(style.backIconTint)
            setPadding(dp(style.paddingStart), 0, dp(style.paddingStart), 0)
            // Only an Activity context is finished; with any other context the click does nothing.
            setOnClickListener { (context as? Activity)?.finish() }
        }
        bar.addView(back, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START))
        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleTextSize.toFloat())
            if (style.titleBold) typeface = Typeface.DEFAULT_BOLD
            maxLines = style.titleLines
            setLineSpacing(dp(style.lineSpacing).toFloat() - textSize, 1f)
            gravity = Gravity.CENTER
        }
        bar.addView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, dp(style.barHeight)))
        if (style.dividerHeight > 0) {
            addView(View(context).apply { setBackgroundColor(style.dividerColor) }, LayoutParams(LayoutParams.MATCH_PARENT, style.dividerHeight))
        }
    }

    /** Pads the bar by the status bar's height when the page draws under it. */
    fun setHasStatusPadding(hasStatusPadding: Boolean) {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the flag is off, or the platform dimen is not found, the top padding goes back to
        // 0; the other sides keep their padding.
        val top = if (hasStatusPadding && id > 0) resources.getDimensionPixelSize(id) else 0
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }
}
