/*
 * An immutable snapshot of the status editor's text, images and chosen state, with flags derived
 * from them.
 */
package com.torlavel.social.viewmodel.status

import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.MomentState

/**
 * With all defaults the draft is empty, so both isContentEdited and isPostButtonEnabled are false.
 */
data class UpdateStatusDraft(
    val statusText: TextFieldValue = TextFieldValue(""),
    val selectedImages: List<ImageItem> = emptyList(),
    val selectedState: MomentState? = null,
) {
    /**
     * 状態・本文・画像のいずれかが入力されていれば編集済みとみなす。
     */
    val isContentEdited: Boolean
        get() = selectedState != null ||
            statusText.text.isNotEmpty() ||
            selectedImages.isNotEmpty()

    /**
     * 状態が選択されている場合のみ投稿ボタンを有効にする。
     */
    val isPostButtonEnabled: Boolean
        get() = selectedState != null
}
