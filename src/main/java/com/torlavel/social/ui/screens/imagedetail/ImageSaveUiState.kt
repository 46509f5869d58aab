/*
 * An immutable snapshot of the save flow; the controller replaces it with copies, and the view
 * model publishes each snapshot.
 */
package com.torlavel.social.ui.screens.imagedetail

import com.torlavel.social.image.ImageSourceModel

internal data class ImageSaveUiState(
    val menuSource: ImageSourceModel.Source? = null,
    val menuPageIndex: Int? = null,
    val pendingPermissionSource: ImageSourceModel.Source? = null,
    val activeSource: ImageSourceModel.Source? = null,
) {
    val isMenuVisible: Boolean get() = menuSource != null && menuPageIndex != null
}
