/*
 * A bag of mutable defaults. getInstance builds a fresh object with the values below on every
 * call, so a setting made through one returned instance is not seen through another.
 */
package titlestyle

import android.graphics.Color

/** The default look of every EasyTitleBar; BaseApplication sets it once (sizes in dp, text in sp). */
class TitleBarStyle private constructor() {
    var backIconRes: Int = 0
    var backIconTint: Int = Color.BLACK
    var titleTextSize: Int = 18
    var titleBold: Boolean = false
    var titleLines: Int = 1
    var lineSpacing: Int = 0
    var paddingStart: Int = 0
    var dividerColor: Int = Color.TRANSPARENT
    var backgroundColor: Int = Color.WHITE
    var dividerHeight: Int = 0
    var barHeight: Int = 48

    companion object {
        @JvmStatic
        fun getInstance(): TitleBarStyle = TitleBarStyle()
    }
}
