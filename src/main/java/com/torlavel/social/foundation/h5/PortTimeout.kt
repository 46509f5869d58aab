/*
 * Pairs an H5NativeBackStack with a timeout that defaults to 5000 ms. Construction throws
 * IllegalArgumentException when timeoutMs is zero or negative.
 */
package com.torlavel.social.foundation.h5

/** 端口及其超时设置；超时（毫秒）必须为正数。 */
internal class PortTimeout(
    val port: H5NativeBackStack,
    val timeoutMs: Long = DEFAULT_TIMEOUT_MS,
) {
    init {
        require(timeoutMs > 0L)
    }

    private companion object {
        const val DEFAULT_TIMEOUT_MS = 5000L
    }

    sealed interface Outcome {
        data class Published(val entryId: String) : Outcome

        object Cancelled : Outcome
    }
}
