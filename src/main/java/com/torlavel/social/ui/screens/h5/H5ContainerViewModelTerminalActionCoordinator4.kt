/*
 * Wraps the view model's requestClose call as a no-argument function.
 */
package com.torlavel.social.ui.screens.h5

private class H5ContainerViewModelTerminalActionCoordinator4(
    private val viewModel: H5ContainerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.requestClose()
    }
}
