package com.torlavel.social.viewmodel.taranet

/** Milliseconds elapsed since [startedAtNs], read from the monotonic nanosecond clock. */
internal fun elapsedMillisSince(startedAtNs: Long): () -> Long = {
    (System.nanoTime() - startedAtNs) / 1_000_000L
}
