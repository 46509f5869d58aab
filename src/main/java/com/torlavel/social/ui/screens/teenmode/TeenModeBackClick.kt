/*
 * Back-navigation click handler that delegates directly to the captured view model's
 * onBackClicked.
 */
package com.torlavel.social.ui.screens.teenmode

import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

internal class TeenModeBackClick(private val viewModel: TeenModeViewModel) : Function0<Unit> {
    override fun invoke() = viewModel.onBackClicked()
}
