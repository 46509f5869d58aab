package lucky.callback

/**
 * Two outcome callbacks with no arguments, so a failure carries no reason.
 */
interface AuthLogoutListener {
    fun onLuckyReady()
    fun onLuckyFailed()
}
