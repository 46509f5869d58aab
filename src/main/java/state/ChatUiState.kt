package state

/**
 * 旧版聊天页面的界面状态：横幅与置顶文章各自独立
 */
data class ChatUiState(
    val bannerUiState: BannerUiState = BannerUiState.Empty,
    val articleUiState: ArticleUiState = ArticleUiState.Empty
)
