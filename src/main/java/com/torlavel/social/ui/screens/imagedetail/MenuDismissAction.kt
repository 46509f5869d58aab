/*
 * Forwards a menu dismissal to the save view model.
 */
package com.torlavel.social.ui.screens.imagedetail

internal class MenuDismissAction(
    private val viewModel: ImageSaveViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onMenuDismissed()
    }
}
