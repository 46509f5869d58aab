/*
 * Interface that accepts an integer count through its single method, setAbsoluteCount.
 */
package app.image

interface CountSink {
    fun setAbsoluteCount(count: Int)
}
