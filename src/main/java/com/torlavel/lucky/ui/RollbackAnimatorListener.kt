package com.torlavel.lucky.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import logging.TaraLogger
import android.util.Log

/**
 * Logs when the rollback animation has returned to the start.
 */
class RollbackAnimatorListener(private val fragment: LuckyFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Only logs when the press time has been reset to zero, so a new press during rollback
        // skips the log.
        if (fragment.timestamp == 0L) {
            TaraLogger.log("LuckyFragment", "Rollback completed.", null, Log.INFO)
        }
    }
}
