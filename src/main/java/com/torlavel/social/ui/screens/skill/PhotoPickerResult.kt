package com.torlavel.social.ui.screens.skill

import android.net.Uri

private fun PhotoPickerResult(
    onImagesSelected: (List<Uri>) -> Unit
): (Any?) -> Unit {
    // Any result that is neither a List nor a Uri, including null, is ignored.
    return { result ->
        // The picker returns either a list of URIs or a single URI
        if (result is List<*>) {
            // The list elements are not checked. They are assumed to be Uri.
            @Suppress("UNCHECKED_CAST")
            onImagesSelected(result as List<Uri>)
        } else if (result is Uri) {
            onImagesSelected(listOf(result))
        }
    }
}
