package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.torlavel.social.ui.components.customConfirmationDialog
import com.torlavel.social.viewmodel.discover.UserFeedsState

val AvatarSize = 54.dp
val AgentAvatarSize = 30.dp
/**
 * Scale reduction applied to pager pages while swiping.
 */
const val DISCOVER_PAGER_SWIPE_SCALE_DEPTH = 0.12f
val FEED_USER_ROUNDED_RADIUS = 24.dp

val FEED_ITEM_SPACING = 20.dp

/**
 * 自动连接 Tara 引导对话框
 */
@Composable
fun AutoConnectGuideConfirmDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
        // Outside taps are ignored here, so the dialog only closes through the confirm or dismiss
        // actions, which keeps the auto-connect choice explicit.
        customConfirmationDialog(
            onDismissRequest = onDismissRequest,
            confirmContent = "开始",
            dismissContent = "取消",
            onConfirm = onConfirm,
            title = "让 Tara 带你探索 Ta？",
            content = "在该模式下，你的 Tara 会自动帮你浏览 Ta 的主页，探索你可能感兴趣的地方，并帮你提供合适的行动建议",
            dismissOnClickOutside = false
        )
}

fun readSearchInput(state: MutableState<String?>): String? = state.value

/**
 * Clears the query and collapses the search field in one call; null means "no query", not an empty
 * string.
 */
fun resetSearchInput(
    searchText: MutableState<String?>,
    searchExpanded: MutableState<Boolean>
) {
    searchText.value = null
    searchExpanded.value = false
}

fun readSocialUiState(state: State<AgentConfig?>): AgentConfig? = state.value

fun readDiscoverUiModel(state: State<UserFeedsState?>): UserFeedsState? = state.value
