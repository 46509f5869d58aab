/*
 * Builds Compose launcher lambdas that let the user pick images and get back a filtered list of
 * content URIs. The photo-picker path and the document-picker fallback each register one launcher
 * for a single pick and one for multiple picks. They choose between the two when the lambda is
 * invoked, based on the requested count. Every result passes through one private delivery chain.
 * It reports an empty result as cancelled, drops non-content and duplicate URIs, caps the count,
 * and can try to keep read access before calling back.
 */
package com.torlavel.social.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberOpenDocumentImagePickerLauncher(
    maxCount: Int? = 9,
    persistReadAccess: Boolean = false,
    onSelectionCancelled: () -> Unit = {},
    onSelectionRejected: () -> Unit = {},
    onImagesSelected: (List<Uri>) -> Unit
): () -> Unit {
    val context = LocalContext.current
    // Holding the callbacks in rememberUpdatedState lets the launchers keep calling the latest
    // lambdas after recomposition.
    val currentOnImagesSelected by rememberUpdatedState(onImagesSelected)
    val currentOnSelectionCancelled by rememberUpdatedState(onSelectionCancelled)
    val currentOnSelectionRejected by rememberUpdatedState(onSelectionRejected)
    val currentPersistReadAccess by rememberUpdatedState(persistReadAccess)

    // Reads the updated-state delegates when it runs, so each result sees the current callbacks
    // and persistence flag. maxCount and context come from the composition that defined it.
    fun deliver(uris: List<Uri>) = deliverOpenDocumentSelection(
        uris = uris,
        maxCount = maxCount,
        persistReadAccess = currentPersistReadAccess,
        context = context,
        onImagesSelected = currentOnImagesSelected,
        onSelectionCancelled = currentOnSelectionCancelled,
        onSelectionRejected = currentOnSelectionRejected
    )

    val multiLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris -> deliver(uris) }

    val singleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> deliver(listOfNotNull(uri)) }

    return {
        val mimeTypes = arrayOf("image/*")
        // A null maxCount means no limit and opens the multi-document picker. A value of 1 or
        // less, including 0 or negative, opens the single picker. For example, 1 opens the single
        // picker and 9 opens the multi-document picker.
        if (maxCount != null && maxCount <= 1) {
            singleLauncher.launch(mimeTypes)
        } else {
            multiLauncher.launch(mimeTypes)
        }
    }
}

/**
 * Returns a launcher lambda for picking images.
 *
 * Uses the system photo picker when it is available and the device is not a Huawei one;
 * otherwise falls back to [rememberOpenDocumentImagePickerLauncher].
 */
@Composable
fun rememberPhotoPickerLauncher(
    maxCount: Int = 9,
    onSelectionCancelled: () -> Unit = {},
    onSelectionRejected: () -> Unit = {},
    onImagesSelected: (List<Uri>) -> Unit
): () -> Unit {
    val context = LocalContext.current
    val currentOnImagesSelected by rememberUpdatedState(onImagesSelected)
    val currentOnSelectionCancelled by rememberUpdatedState(onSelectionCancelled)
    val currentOnSelectionRejected by rememberUpdatedState(onSelectionRejected)
    // A device whose manufacturer or brand contains this string, ignoring case, uses the
    // document-picker fallback even when the photo picker is available.
    val isHuaweiDevice = Build.MANUFACTURER.contains("HUAWEI", ignoreCase = true) ||
        Build.BRAND.contains("HUAWEI", ignoreCase = true)
    val useModernPicker =
        ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context) && !isHuaweiDevice

    // This fallback is registered on every composition whether or not it is used, and it always
    // requests persistent read access.
    val openDocumentLauncher = rememberOpenDocumentImagePickerLauncher(
        maxCount = maxCount,
        persistReadAccess = true,
        onSelectionCancelled = onSelectionCancelled,
        onSelectionRejected = onSelectionRejected,
        onImagesSelected = onImagesSelected
    )

    fun deliver(uris: List<Uri>) = deliverMultipleSelection(
        uris = uris,
        maxCount = maxCount,
        persistReadAccess = true,
        context = context,
        onImagesSelected = currentOnImagesSelected,
        onSelectionCancelled = currentOnSelectionCancelled,
        onSelectionRejected = currentOnSelectionRejected
    )

    // PickMultipleVisualMedia requires a maximum above 1, so the limit is raised to at least 2.
    // With maxCount 1 this launcher is never launched, and delivery still trims the result to
    // maxCount.
    val maxForLauncher = maxCount.coerceAtLeast(2)
    val pickMultipleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxForLauncher)
    ) { uris -> deliver(uris) }

    val pickSingleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> deliver(listOfNotNull(uri)) }

    return {
        if (useModernPicker) {
            val request = PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.ImageOnly
            )
            // Here maxCount cannot be null, so a value of 1 or less means a single-image pick.
            if (maxCount > 1) {
                pickMultipleLauncher.launch(request)
            } else {
                pickSingleLauncher.launch(request)
            }
        } else {
            openDocumentLauncher()
        }
    }
}

// ── Internal helpers ────────────────────────────────────────────────────────

private fun deliverMultipleSelection(
    uris: List<Uri>,
    maxCount: Int,
    persistReadAccess: Boolean,
    context: Context,
    onImagesSelected: (List<Uri>) -> Unit,
    onSelectionCancelled: () -> Unit,
    onSelectionRejected: () -> Unit
) {
    // Passes the non-null count on as the nullable limit, and binds persistence to this context's
    // content resolver.
    deliverPickedUris(
        uris = uris,
        maxCount = maxCount,
        persistReadAccess = persistReadAccess,
        persistSelection = { handleUriPermissions(context, it) },
        onSelected = onImagesSelected,
        onCancelled = onSelectionCancelled,
        onRejected = onSelectionRejected
    )
}

private fun deliverOpenDocumentSelection(
    uris: List<Uri>,
    maxCount: Int?,
    persistReadAccess: Boolean,
    context: Context,
    onImagesSelected: (List<Uri>) -> Unit,
    onSelectionCancelled: () -> Unit,
    onSelectionRejected: () -> Unit
) {
    deliverPickedUris(
        uris = uris,
        maxCount = maxCount,
        persistReadAccess = persistReadAccess,
        persistSelection = { handleUriPermissions(context, it) },
        onSelected = onImagesSelected,
        onCancelled = onSelectionCancelled,
        onRejected = onSelectionRejected
    )
}

private fun deliverPickedUris(
    uris: List<Uri>,
    maxCount: Int?,
    persistReadAccess: Boolean,
    persistSelection: (List<Uri>) -> Unit,
    onSelected: (List<Uri>) -> Unit,
    onCancelled: () -> Unit,
    onRejected: () -> Unit
) {
    // An empty list means the picker returned nothing, so it is reported as cancellation rather
    // than rejection.
    if (uris.isEmpty()) {
        onCancelled()
        return
    }
    val limited = uris.asSequence()
        .filter { it.scheme == "content" }
        .distinct()
        .let { sequence ->
            if (maxCount == null) sequence.toList()
            else sequence.take(maxCount.coerceAtLeast(1)).toList()
        }
    // Input that was not empty but lost every URI to the scheme filter counts as rejected, which
    // is distinct from cancellation.
    if (limited.isEmpty()) {
        onRejected()
        return
    }
    if (persistReadAccess) {
        // Any exception from persistence is swallowed, so the selection is still delivered.
        runCatching { persistSelection(limited) }
    }
    onSelected(limited)
}

private fun handleUriPermissions(context: Context, uris: List<Uri>) {
    for (uri in uris) {
        // Each URI is tried on its own, so one that cannot be persisted does not stop the others.
        runCatching {
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }
}
