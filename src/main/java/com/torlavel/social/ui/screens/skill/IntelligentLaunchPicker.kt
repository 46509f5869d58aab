/*
 * Holds a count of remaining slots and a photo picker launcher. Invoking it opens the picker
 * limited to images, and does nothing when the count is zero or negative.
 */
package com.torlavel.social.ui.screens.skill

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

// Lanza el PhotoPicker solo cuando aún quedan imágenes por añadir.
internal class IntelligentLaunchPicker(
    private val remainingSize: Int,
    private val photoPickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>
) {
    operator fun invoke() {
        if (remainingSize > 0) {
            photoPickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }
}
