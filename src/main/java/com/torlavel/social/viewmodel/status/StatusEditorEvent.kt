/*
 * Lists the actions that can change the editor state as a sealed interface, so a when over these
 * events can be checked for exhaustiveness; cases that carry values are data classes and compare
 * by value.
 */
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
    data class TextChanged(val text: TextFieldValue) : StatusEditorEvent
    // 当用户选择一个 Moment 状态时触发
    data class StateSelected(val state: MomentState) : StatusEditorEvent
    // 当用户确认自定义状态文本时触发
    data class CustomStateConfirmed(val text: String) : StatusEditorEvent
    // 当图片列表重新排序时触发
    data class ImagesReordered(val newImages: List<ImageItem>) : StatusEditorEvent
    // 当一个图片条目被移除时触发
    data class ImageRemoved(val item: ImageItem) : StatusEditorEvent
    // 当选择图片 URI 列表时触发
    data class ImagesSelected(val uris: List<Uri>) : StatusEditorEvent
    /**
     * Events with no payload are objects, so each has one shared instance.
     */
    object Reset : StatusEditorEvent
    object Cancel : StatusEditorEvent
}
