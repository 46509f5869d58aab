package com.torlavel.social.viewmodel.message

/** 会话列表下拉刷新的界面可见状态。 */
data class ConversationHomeRefreshState(
    /** 下拉刷新指示器是否可见。 */
    val isRefreshing: Boolean = false,
    /** 用户可见的下拉刷新错误文案。 */
    val errorMessage: String? = null,
    /** 当前刷新是否仍在等待初始会话视口。 */
    val initialViewportPending: Boolean = false
)
