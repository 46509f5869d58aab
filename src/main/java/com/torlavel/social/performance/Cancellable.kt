/*
 * Handle for stopping work that was scheduled earlier, such as a pending timeout.
 */
package com.torlavel.social.performance

interface Cancellable {
    fun cancel()
}
