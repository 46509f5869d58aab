/*
 * Adapts a ScheduledFuture to Cancellable; cancelling never interrupts a task already running.
 */
package com.torlavel.social.performance

import java.util.concurrent.ScheduledFuture

internal class FutureCancelHandle(
    private val future: ScheduledFuture<*>,
) : Cancellable {
    override fun cancel() {
        future.cancel(false)
    }
}
