/*
 * A single @JvmStatic helper that builds a string from alternating text and Int parts.
 */
package androidx.compose.foundation

object u3007O8 {
    /** The four parts joined: text, number, text, number. */
    @JvmStatic
    fun ILil(a: String, b: Int, c: String, d: Int): String =
        StringBuilder(a).append(b).append(c).append(d).toString()
}
