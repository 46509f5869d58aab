package android.support.v4.media

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.jiguang.commons.cache.ee

/**
 * Small shared helpers that the app's code calls by this name: string joins, the error log line
 * of the push SDK copies, an encoder property map, and a rounded background.
 */
object O8u3007oO8u300788 {
    /** Joins [str] and the string form of [value]. */
    @JvmStatic
    fun ILil(str: String, value: Any?): String = str + value

    /** Appends the throwable's message to [sb] and logs the line as an error under [tag]. */
    @JvmStatic
    fun I丨iL(th: Throwable, sb: StringBuilder, tag: String) {
        sb.append(th.message)
        ee.e(tag, sb.toString())
    }

    /** A one-entry property map: [type] to [value]. */
    @JvmStatic
    fun Ilil(type: Class<*>, value: Any): java.util.HashMap<Any, Any> {
        val map = java.util.HashMap<Any, Any>()
        map[type] = value
        return map
    }

    /** [modifier] with a [color] background whose corners are rounded by [radius] dp. */
    @JvmStatic
    fun IL1Iii(radius: Float, modifier: Modifier, color: Color): Modifier =
        modifier.background(color, RoundedCornerShape(radius.dp))
}
