/*
 * Defines the feedback page's MVI contract: intents carry the user's input, UiState holds the
 * form, and SideEffect carries one-off events.
 */
package contract

import com.android.basiclib.base.mvi.IUiIntent
import com.android.basiclib.base.mvi.IUiState

/**
 * 意见反馈页面的意图
 */
sealed class Intent : IUiIntent {
    data class SelectType(val type: String) : Intent()
    data class ContentChanged(val content: String) : Intent()
    data class ContactChanged(val contactInfo: String) : Intent()
    data class AddImage(val imagePath: String) : Intent()
    /**
     * index is a position in UiState.attachments.
     */
    data class RemoveImage(val index: Int) : Intent()
    /**
     * Carries no data; the form values come from UiState.
     */
    object Submit : Intent()
}

/**
 * 意见反馈页面的状态
 */
data class UiState(
    val selectedType: String = "",
    val content: String = "",
    val contactInfo: String = "",
    val attachments: List<String> = emptyList(),
    val isSubmitting: Boolean = false,
    val errorMsg: String? = null,
) : IUiState

/**
 * 意见反馈页面的一次性事件
 */
sealed class SideEffect {
    data class Toast(val message: String) : SideEffect()
    object NavigateBack : SideEffect()
}
