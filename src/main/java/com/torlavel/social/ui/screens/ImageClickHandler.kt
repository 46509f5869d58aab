/*
 * Handles a tap on a selected image. It opens the image detail screen with the URIs of every
 * selected image, serialized to a JSON list, and starts on the page of the tapped image.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.viewmodel.status.ImageItem
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

internal class ImageClickHandler(
    private val navController: NavController,
    private val editorState: State<UpdateStatusEditorState>,
) : (ImageItem) -> Unit {
    override fun invoke(item: ImageItem) {
        // An item missing from the list gives -1 from indexOf, so the detail screen falls back to
        // the first page.
        val selectedIndex = editorState.value.draft.selectedImages.indexOf(item)
            .coerceAtLeast(0)
        val allUris = editorState.value.draft.selectedImages.map { it.uri.toString() }
        val urisJson = GsonUtils.toJson(allUris)
        // If serialization yields null, no navigation happens.
        if (urisJson != null) {
            navController.navigate(
                ImageDetailRoute(
                    imageListJson = urisJson,
                    initialPage = selectedIndex,
                )
            )
        }
    }
}
