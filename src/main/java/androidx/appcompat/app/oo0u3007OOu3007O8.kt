package androidx.appcompat.app

object oo0u3007OOu3007O8 {
    /** The sum of a whole number of dp and a dp value. */
    @JvmStatic
    fun ILil(a: Int, b: Float): Float = a + b
}
