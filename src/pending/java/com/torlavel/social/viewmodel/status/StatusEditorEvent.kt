package com.torlavel.social.viewmodel.status

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.MomentState

/**
 * Moment 编辑器事件。
 *
 * 这是一个密封接口，定义了所有可能触发编辑器状态变化的用户操作。
 */
sealed interface StatusEditorEvent {
    // 当文本内容改变时触发
    data class OnTextChanged(val text: TextFieldValue) : StatusEditorEvent
    // 当用户选择一个 Moment 状态时触发
    data class OnStateSelected(val state: MomentState) : StatusEditorEvent
    // 当图片列表重新排序时触发
    data class OnImagesReordered(val newImages: List<ImageItem>) : StatusEditorEvent
    // 当一个图片条目被移除时触发
    data class OnImageRemoved(val item: ImageItem) : StatusEditorEvent
    // 当选择图片 URI 列表时触发
    data class OnImagesSelected(val uris: List<Uri>) : StatusEditorEvent
    /**
     * This event carries no payload, so it is one shared instance and matches by identity in a
     * when branch.
     */
    object Reset : StatusEditorEvent
    /**
     * Like Reset, this is a single payload-free instance with no fields to compare.
     */
    object Cancel : StatusEditorEvent
}
