/*
 * Reports the external activity as finished through the current callback, then forwards the picked
 * image URIs, even an empty list, to onImagesPicked.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.net.Uri
import androidx.compose.runtime.State

internal class PhotoPickerResultHandler(
    private val onImagesPicked: (List<Uri>) -> Unit,
    private val currentOnExternalActivityLaunchChange: State<(Boolean) -> Unit>,
) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        currentOnExternalActivityLaunchChange.value(false)
        onImagesPicked(uris)
    }
}
