/*
 * Handles the answer from the permission dialog launched by the save action. A grant runs the save
 * callback and a refusal runs the denial callback. The handler consumes the pending flag, so each
 * request produces at most one callback.
 */
package com.torlavel.social.ui.components

import com.torlavel.social.image.LegacyGalleryWritePermissionEffect
import com.torlavel.social.image.ToggleState

internal class LegacyGallerySavePermissionResult(
    private val controller: ToggleState,
    private val currentOnSave: androidx.compose.runtime.State<() -> Unit>,
    private val currentOnPermissionDenied: androidx.compose.runtime.State<() -> Unit>
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // Results are only acted upon while a request is pending.
        val effect = if (!controller.value) {
            // A result with no pending request, for example after dispose cleared the flag, is
            // ignored.
            null
        } else {
            // The flag is cleared before either callback runs, so the save action can start a
            // fresh request afterwards.
            controller.value = false
            if (granted) {
                LegacyGalleryWritePermissionEffect.Save
            } else {
                LegacyGalleryWritePermissionEffect.Denied
            }
        }
        when (effect) {
            // Both callbacks are read from State when invoked, so the latest lambdas run.
            LegacyGalleryWritePermissionEffect.Save -> currentOnSave.value.invoke()
            LegacyGalleryWritePermissionEffect.Denied -> currentOnPermissionDenied.value.invoke()
            LegacyGalleryWritePermissionEffect.RequestPermission,
            null -> Unit
        }
    }
}
