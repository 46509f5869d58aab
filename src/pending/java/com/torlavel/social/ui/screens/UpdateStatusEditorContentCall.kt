/*
 * Packs every argument of UpdateStatusEditorContent into a class so that the call can be passed
 * around as a no-argument composable lambda. Each constructor property is forwarded unchanged
 * under the same name every time invoke runs, and the class adds no logic of its own. All
 * properties are vals fixed per instance, so the content only sees new values such as
 * contentHeight or rawTextPx when a new instance is built with them.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.status.ImageItem
import com.torlavel.social.viewmodel.status.MomentMentionAnchor
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

class UpdateStatusEditorContentCall(
    private val viewModel: UpdateStatusViewModel,
    private val innerPadding: PaddingValues,
    private val scrollState: ScrollState,
    private val contentHeight: Float,
    private val rawTextPx: Int,
    private val onRawTextPxChange: (Int) -> Unit,
    private val focusRequester: FocusRequester,
    private val focusManagerClear: () -> Unit,
    private val keyboardHide: () -> Unit,
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val onClearState: () -> Unit,
    private val onOpenStateSelect: () -> Unit,
    private val onOpenMentionSelect: (MomentMentionAnchor) -> Unit,
    private val onAddImage: () -> Unit,
    private val onRemoveImage: (ImageItem) -> Unit,
    private val onReorderImages: (List<ImageItem>) -> Unit,
    private val onPreviewImage: (ImageItem) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Named arguments make the forwarding independent of parameter order, so a new parameter
        // of UpdateStatusEditorContent needs only a matching property and one line here.
        UpdateStatusEditorContent(
            viewModel = viewModel,
            innerPadding = innerPadding,
            scrollState = scrollState,
            contentHeight = contentHeight,
            rawTextPx = rawTextPx,
            onRawTextPxChange = onRawTextPxChange,
            focusRequester = focusRequester,
            focusManagerClear = focusManagerClear,
            keyboardHide = keyboardHide,
            onTextChanged = onTextChanged,
            onClearState = onClearState,
            onOpenStateSelect = onOpenStateSelect,
            onOpenMentionSelect = onOpenMentionSelect,
            onAddImage = onAddImage,
            onRemoveImage = onRemoveImage,
            onReorderImages = onReorderImages,
            onPreviewImage = onPreviewImage
        )
    }
}
