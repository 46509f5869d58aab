/*
 * Each nextRetry copies the state with retryToken one higher, so 0 becomes 1.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrScannerRetryState(
    val retryToken: Int = 0
) {
    fun nextRetry(): QrScannerRetryState {
        return copy(retryToken = retryToken + 1)
    }
}
