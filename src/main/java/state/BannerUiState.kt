package state

import com.torlavel.chat_api.entity.Banner

/**
 * 横幅部分的界面状态（ChatViewModel.uiStateFlow 的一部分）
 */
sealed class BannerUiState {
    /** 尚未加载或没有横幅 */
    object Empty : BannerUiState()

    /** 已加载的横幅列表 */
    data class Loaded(val banner: List<Banner>) : BannerUiState()
}
