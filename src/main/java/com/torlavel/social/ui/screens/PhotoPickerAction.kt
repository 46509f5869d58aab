/*
 * Adapts the given launcher function into a no-argument callback that simply runs it.
 */
package com.torlavel.social.ui.screens

internal class PhotoPickerAction(
    private val launchPhotoPicker: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        launchPhotoPicker()
    }
}
