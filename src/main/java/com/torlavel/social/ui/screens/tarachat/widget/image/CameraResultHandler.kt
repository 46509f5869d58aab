/*
 * Handles the camera capture result. It first reports through the current launch-change callback
 * that the external activity is done. Then, only on success with a stored temporary URI, it passes
 * that URI to onImagesPicked as a one-element list.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class CameraResultHandler(
    private val tempCameraUri: MutableState<Uri?>,
    private val currentOnExternalActivityLaunchChange: State<(Boolean) -> Unit>,
    private val onImagesPicked: (List<Uri>) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        currentOnExternalActivityLaunchChange.value(false)
        if (success) {
            val uri = tempCameraUri.value
            if (uri != null) {
                onImagesPicked(listOf(uri))
            }
        }
    }
}
