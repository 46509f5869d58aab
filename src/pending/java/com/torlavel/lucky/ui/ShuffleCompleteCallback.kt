package com.torlavel.lucky.ui

/**
 * Invokes [onComplete] unless the shuffle has been cancelled.
 */
class ShuffleCompleteCallback(private val activity: ShuffleCardsActivity, private val onComplete: () -> Unit) :
    Runnable {
    override fun run() {
        ShuffleCardsActivity.defaultIndex
        val shouldComplete = !activity.isCancelled
        if (shouldComplete) {
            onComplete()
        }
    }
}
