/*
 * Converts dp to pixels with the system display density, needing no Context.
 */
package dimens

import android.content.res.Resources

/** dp to screen pixels, by the display's density. */
object DimenUtils {
    /**
     * Adding 0.5 before truncating rounds: 10dp at density 2.75 is 27.5, giving 28.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun scaled(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
