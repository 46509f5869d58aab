/*
 * Callers implement this to learn which of the two outcomes occurred.
 */
package lucky.callback

/**
 * Two outcome callbacks with no arguments, so a failure carries no reason.
 */
interface LuckyResultListener {
    fun onLuckyReady()
    fun onLuckyFailed()
}
