package state

import com.torlavel.chat_api.entity.ChatMessageBean

/**
 * 置顶文章部分的界面状态（ChatViewModel.uiStateFlow 的一部分）
 */
sealed class ArticleUiState {
    /** 尚未加载或没有置顶文章 */
    object Empty : ArticleUiState()

    /** 已加载的置顶文章 */
    data class Loaded(val article: List<ChatMessageBean>) : ArticleUiState()
}
