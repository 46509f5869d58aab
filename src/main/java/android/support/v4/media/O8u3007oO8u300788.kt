/*
 * Static helpers marked @JvmStatic so Java callers reach them as plain static methods. Each one
 * returns a new string or map, except the logging helper, which also changes the caller's builder.
 */
package android.support.v4.media

import cn.jiguang.commons.cache.ee

/**
 * Small shared helpers that the app's code calls by this name: string joins, the error log line
 * of the push SDK copies and an encoder property map.
 */
object O8u3007oO8u300788 {
    /** Joins [str] and the string form of [value]. */
    @JvmStatic
    fun ILil(str: String, value: Any?): String = str + value

    /** Appends the throwable's message to [sb] and logs the line as an error under [tag]. */
    @JvmStatic
    fun I丨iL(th: Throwable, sb: StringBuilder, tag: String) {
        // The caller's builder is changed in place; a null message appends "null".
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
}
