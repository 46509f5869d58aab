/*
 * Pairs a launch id with a release callback that runs at most once, even across threads.
 */
package com.torlavel.social.foundation.h5

import java.util.concurrent.atomic.AtomicBoolean

internal class ReleasableH5Launch(
    val launchId: String,
    private val releaseAction: () -> Unit,
) {
    private val released: AtomicBoolean = AtomicBoolean(false)

    fun release() {
        if (released.compareAndSet(false, true)) {
            releaseAction()
        }
    }
}
