/*
 * Wraps one share attempt: callers watch its result flow and call release when done, and the lease
 * is freed at most once.
 */
package com.torlavel.social.data.conversation

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.StateFlow

/**
 * 单次分享尝试句柄：外部需持有并显式 [release]，releaseLease 只会被调用一次。
 */
class ConversationShareAttemptHandle internal constructor(
    val attemptId: ShareAttemptId,
    val result: StateFlow<ConversationShareAttemptResult?>,
    private val releaseLease: () -> Unit,
) {
    private val released = AtomicBoolean(false)

    fun release() {
        // compareAndSet lets only the first caller flip the flag, so repeated or racing calls skip
        // releaseLease.
        if (released.compareAndSet(false, true)) {
            releaseLease()
        }
    }
}
