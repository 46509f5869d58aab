package androidx.appcompat.widget

object u3007u3007 {
    /** A failed result carrying an IllegalStateException with the message. */
    @JvmStatic
    fun <T> ILil(message: String): Result<T> = Result.failure(IllegalStateException(message))
}
