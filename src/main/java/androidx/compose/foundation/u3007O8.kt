package androidx.compose.foundation

object u3007O8 {
    /** A failed result carrying an IllegalArgumentException with the message. */
    @JvmStatic
    fun <T> IL1Iii(message: String): Result<T> = Result.failure(IllegalArgumentException(message))

    /** The four parts joined: text, number, text, number. */
    @JvmStatic
    fun ILil(a: String, b: Int, c: String, d: Int): String =
        StringBuilder(a).append(b).append(c).append(d).toString()
}
