/*
 * Wraps a camera result launcher and a target URI as a no-argument action that launches the camera
 * on that URI.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class CameraLaunchAction(
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() {
        cameraLauncher.launch(uri)
    }
}
