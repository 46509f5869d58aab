/*
 * Index range, valid when start is non-negative and end exceeds it.
 */
package app.profile

data class TextMatchRange(
    val start: Int,
    val end: Int
) {
    val isValid: Boolean
        get() = start >= 0 && end > start
}
