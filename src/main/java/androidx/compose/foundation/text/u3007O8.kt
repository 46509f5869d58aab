package androidx.compose.foundation.text

object u3007O8 {
    /** The four parts joined: text, number, text, text. */
    @JvmStatic
    fun I丨L(a: String, b: Int, c: String, d: String?): String =
        StringBuilder(a).append(b).append(c).append(d).toString()
}
