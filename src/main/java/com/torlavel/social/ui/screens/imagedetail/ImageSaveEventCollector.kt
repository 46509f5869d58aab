/*
 * Turns save events from a flow into UI reactions. A permission request opens the legacy storage
 * write permission prompt, and save success or failure each show their own toast. The when has no
 * else branch, so it must cover every event type. Events are handled one at a time on the
 * collecting coroutine.
 */
package com.torlavel.social.ui.screens.imagedetail

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.torlavel.social.R
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.FlowCollector

internal class ImageSaveEventCollector(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context
) : FlowCollector<ImageSaveEvent> {
    override suspend fun emit(value: ImageSaveEvent) {
        when (value) {
            ImageSaveEvent.RequestPermission ->
                permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ImageSaveEvent.SaveSucceeded ->
                InteractionUiHelper.showToastResId(R.string.image_save_success, context)
            ImageSaveEvent.SaveFailed ->
                InteractionUiHelper.showToastResId(R.string.common_save_failed, context)
        }
    }
}
