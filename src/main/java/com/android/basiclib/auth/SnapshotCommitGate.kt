/*
 * Guards a commit step with a compare-and-set check on the credential snapshot. It returns the
 * commit's result, or null when the check rejects it.
 */
package com.android.basiclib.auth

/**
 * 在同一个临界区内比较当前凭证快照与预期快照，一致时执行提交动作。
 */
internal class SnapshotCommitGate(
    private val lock: Any,
    val snapshot: () -> AuthCredentialSnapshot
) {
    fun <T> compareAndCommit(
        expected: AuthCredentialSnapshot,
        commit: () -> T
    ): T? = synchronized(lock) {
        // Data class equality is used, so any change in revision, token or owner rejects the
        // commit.
        if (snapshot() != expected) {
            // 快照已变化，放弃本次提交
            return@synchronized null
        }
        commit()
    }
}
