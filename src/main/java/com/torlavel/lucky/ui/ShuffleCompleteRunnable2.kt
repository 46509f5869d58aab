/*
 * Runs the given completion callback only while the shuffle activity has not been destroyed.
 */
package com.torlavel.lucky.ui

class ShuffleCompleteRunnable2(
    private val activity: ShuffleCardsActivity,
    private val onComplete: () -> Unit
) : Runnable {
    override fun run() {
        if (!activity.destroyed) {
            onComplete()
        }
    }
}
