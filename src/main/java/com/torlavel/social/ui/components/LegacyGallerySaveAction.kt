/*
 * Saves when invoked, but first asks for the legacy storage write permission if the device needs
 * it and does not yet have it. A shared controller flag marks a request in flight. This action
 * sets the flag before it launches the permission dialog. The permission-result handler and the
 * dispose handler clear it. While the flag is set, further invocations do nothing.
 */
package com.torlavel.social.ui.components

import android.os.Build
import androidx.core.content.ContextCompat
import com.torlavel.social.image.LegacyGalleryWritePermissionEffect
import com.torlavel.social.image.ToggleState

internal class LegacyGallerySaveAction(
    private val context: android.content.Context,
    private val controller: ToggleState,
    private val permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    private val currentOnSave: androidx.compose.runtime.State<() -> Unit>
) : () -> Unit {
    override fun invoke() {
        // The same permission string is both checked and passed to the launcher, so the result
        // refers to this check.
        val permission = "android.permission.WRITE_EXTERNAL_STORAGE"
        val granted = ContextCompat.checkSelfPermission(
            context,
            permission,
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        val apiLevel = Build.VERSION.SDK_INT
        // A pending request suppresses the action; the write permission is only needed up to API 28.
        val effect = when {
            // A null effect falls through to the no-op branch, so a second invocation cannot
            // launch a second dialog.
            controller.value -> null
            apiLevel <= 28 && !granted -> {
                // The flag is set before launching because the result handler ignores any answer
                // that arrives while the flag is false.
                controller.value = true
                LegacyGalleryWritePermissionEffect.RequestPermission
            }
            else -> LegacyGalleryWritePermissionEffect.Save
        }
        when (effect) {
            // Reading currentOnSave.value at call time runs the latest save lambda rather than one
            // captured earlier.
            LegacyGalleryWritePermissionEffect.Save -> currentOnSave.value.invoke()
            LegacyGalleryWritePermissionEffect.RequestPermission -> permissionLauncher.launch(permission)
            LegacyGalleryWritePermissionEffect.Denied,
            null -> Unit
        }
    }
}
