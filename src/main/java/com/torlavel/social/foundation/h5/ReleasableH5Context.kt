/*
 * Wraps a launch context with a release callback that runs at most once, even when release is
 * called concurrently.
 */
package com.torlavel.social.foundation.h5

import java.util.concurrent.atomic.AtomicBoolean

internal class ReleasableH5Context(
    val context: H5ContainerLaunchContext,
    private val releaseAction: () -> Unit,
) {
    private val released: AtomicBoolean = AtomicBoolean(false)

    fun release() {
        if (released.compareAndSet(false, true)) {
            releaseAction()
        }
    }
}
