package com.torlavel.lucky.ui

/**
 * Invokes [onComplete] unless the shuffle has been cancelled.
 */
class ShuffleCompleteRunnable(private val activity: ShuffleCardsActivity, private val onComplete: () -> Unit) :
    Runnable {
    override fun run() {
        ShuffleCardsActivity.defaultIndex
        // A cancelled shuffle drops the callback, so onComplete runs at most once per post.
        val shouldComplete = !activity.isCancelled
        if (shouldComplete) {
            onComplete()
        }
    }
}
