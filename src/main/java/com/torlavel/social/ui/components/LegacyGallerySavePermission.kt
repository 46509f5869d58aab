/*
 * Returns a remembered click action for saving to the gallery, tied to a runtime permission
 * launcher. One ToggleState is shared by the action, the launcher's result handler and a
 * disposable effect, and these read the latest callbacks through updated-state holders.
 */
package com.torlavel.social.ui.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import com.torlavel.social.image.ToggleState

/** Requests the legacy gallery-save storage permission and runs [onSave] after it is granted. */
@Composable
fun rememberLegacyGallerySaveRequest(
    onSave: () -> Unit,
    onPermissionDenied: () -> Unit,
): () -> Unit {
    val context = LocalContext.current
    // This single instance lives for the composable's lifetime and is the controller handed to all
    // three collaborators below.
    val toggleState = remember { ToggleState() }
    // The holders let the launcher result and the action call the newest lambdas without
    // rebuilding the launcher or the action.
    val currentOnSave = rememberUpdatedState(newValue = onSave)
    val currentOnPermissionDenied = rememberUpdatedState(newValue = onPermissionDenied)
    val permissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult =
                LegacyGallerySavePermissionResult(
                    controller = toggleState,
                    currentOnSave = currentOnSave,
                    currentOnPermissionDenied = currentOnPermissionDenied,
                ),
        )
    // The effect is keyed on the same ToggleState, so it restarts only if that instance changes.
    DisposableEffect(key1 = toggleState, effect = LegacyGallerySaveDisposeEffect(controller = toggleState))
    // A new action is built only when the context, controller or launcher changes.
    return remember(context, toggleState, permissionLauncher) {
        LegacyGallerySaveAction(
            context = context,
            controller = toggleState,
            permissionLauncher = permissionLauncher,
            currentOnSave = currentOnSave,
        )
    }
}
