/*
 * Reads the wrapped state on each call, so the result follows later changes to that state.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.runtime.State

private class MomentImageNewPainterDeferralLambda(
    private val newPainterDeferral: State<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean = newPainterDeferral.value
}
