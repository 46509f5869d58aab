/*
 * Asks the view model whether a scroll effect may be applied and returns its answer unchanged, so
 * callers can gate realtime scrolling.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionScrollEffect
import com.torlavel.social.viewmodel.interaction.InteractionViewModel

internal class RealtimeScrollChecker(
    private val viewModel: InteractionViewModel
) : (InteractionScrollEffect) -> Boolean {
    override fun invoke(effect: InteractionScrollEffect): Boolean = viewModel.canApplyRealtimeScroll(effect)
}
