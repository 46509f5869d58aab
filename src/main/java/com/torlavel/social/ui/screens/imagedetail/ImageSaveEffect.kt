/*
 * Instructions that the controller and view model produce and that the view model carries out,
 * either starting a save or emitting a UI event.
 */
package com.torlavel.social.ui.screens.imagedetail

import com.torlavel.social.image.ImageSourceModel

internal sealed interface ImageSaveEffect {
    data class Save(val source: ImageSourceModel.Source) : ImageSaveEffect
    object NeedsPermission : ImageSaveEffect
    object ShowSaved : ImageSaveEffect
    object ShowFailed : ImageSaveEffect
}
