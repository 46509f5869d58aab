/*
 * Builds 350 ms ARGB colour animators for a TextView and installs them as a state list animator
 * keyed on the selected state.
 */
package com.ismaeldivita.chipnavigation.util

import android.animation.ArgbEvaluator
import android.animation.StateListAnimator
import android.animation.ValueAnimator
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.camera.view.TextColorUpdateListener

fun TextView.createColorAnimator(@ColorInt startColor: Int, @ColorInt endColor: Int): ValueAnimator {
    return ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
        duration = 350
        addUpdateListener(TextColorUpdateListener(this@createColorAnimator, 1))
    }
}

fun TextView.applyColorStateAnimator(@ColorInt startColor: Int, @ColorInt endColor: Int) {
    this.stateListAnimator = StateListAnimator().apply {
        addState(intArrayOf(android.R.attr.state_selected), createColorAnimator(endColor, startColor))
        // The empty state set matches every state, so it must follow the selected entry to act as
        // the fallback.
        addState(intArrayOf(), createColorAnimator(startColor, endColor))
    }
    // Applies the current state at once.
    refreshDrawableState()
}
