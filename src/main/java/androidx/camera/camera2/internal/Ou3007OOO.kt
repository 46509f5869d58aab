/*
 * Concatenation helpers marked @JvmStatic for Java callers. One returns a new string; the other
 * appends to the caller's builder and returns nothing.
 */
package androidx.camera.camera2.internal

/** Small shared helpers called by this name: string joins. */
object Ou3007OOO {
    /** The text, the value, then the suffix, e.g. "/proc/" 42 "/cmdline". */
    @JvmStatic
    fun ILil(text: String, value: Int, suffix: String): String = text + value + suffix

    /** Appends the two label and value pairs in order. */
    @JvmStatic
    fun iI丨LLL1(sb: StringBuilder, label1: String, value1: String, label2: String, value2: String) {
        // Writes into the given builder with nothing between the four parts.
        sb.append(label1)
        sb.append(value1)
        sb.append(label2)
        sb.append(value2)
    }
}
