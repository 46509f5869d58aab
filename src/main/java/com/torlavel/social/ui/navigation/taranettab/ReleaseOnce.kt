package com.torlavel.social.ui.navigation.taranettab

import java.util.concurrent.atomic.AtomicBoolean

// Runs the release action only on the first call to close.
class ReleaseOnce(private val releaseAction: () -> Unit) : AutoCloseable {
    private val closed = AtomicBoolean(false)

    override fun close() {
        // compareAndSet lets exactly one caller win even when close races across threads, so
        // releaseAction never runs twice.
        if (closed.compareAndSet(false, true)) {
            releaseAction()
        }
    }
}
