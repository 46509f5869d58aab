/*
 * Commits leaving the scanner. Under the coordinator lock, if actions are usable, it resets to
 * ExitCommitted, clears active and resumed, bumps the revision and builds a snapshot, which is
 * published after the lock is released. It returns true when committed, and false without changing
 * any state otherwise.
 */
package com.torlavel.social.ui.screens.message.scanner

private class QrScanExitCommit(
    val receiver: QrInputCoordinator<*>,
) : () -> Boolean {
    override fun invoke(): Boolean =
        synchronized(receiver.lock) {
            val mutation =
                if (!receiver.computeCanUseActions()) {
                    QrInputCoordinator.Mutation(false, changed = false)
                } else {
                    receiver.resetToPhase(QrInputPhase.ExitCommitted)
                    receiver.active = false
                    receiver.resumed = false
                    QrInputCoordinator.Mutation(true, changed = true)
                }
            val snapshot =
                if (mutation.changed) {
                    receiver.revision += 1L
                    receiver.buildSnapshot()
                } else {
                    null
                }
            mutation.value to snapshot
        }.also { (_, snapshot) ->
            if (snapshot != null) {
                receiver.publishSnapshot(snapshot)
            }
        }.first
}
