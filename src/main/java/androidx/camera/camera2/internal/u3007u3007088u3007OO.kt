/*
 * A single @JvmStatic concatenation helper that Java code calls as a static method.
 */
package androidx.camera.camera2.internal

object u3007u3007088u3007OO {
    /** The text followed by the value; a null value reads "null". */
    @JvmStatic
    fun ILil(text: String, value: Any?): String = StringBuilder(text).append(value).toString()
}
