/*
 * Runs each block under one shared Mutex, so blocks on the same gate never overlap, and a nested
 * runExclusive call suspends forever.
 */
package com.torlavel.social.data

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SystemNoticeDeliveryGate {
    private val mutex = Mutex()

    suspend fun <T> runExclusive(block: suspend () -> T): T = mutex.withLock { block() }
}
