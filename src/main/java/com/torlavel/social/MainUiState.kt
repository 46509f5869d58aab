/*
 * Holds the main screen's UI state as one immutable value with a default for every field, so
 * MainUiState() alone gives the starting state. Because every field is a val, a change means
 * copying with new values, and data-class equality compares all fields.
 */
package com.torlavel.social

import com.torlavel.app_api.entity.AppUpdateInfo
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgePresentation

/**
 * Nullable fields start as null, meaning no value yet. Flags start false except isAppInForeground,
 * which starts true. Counts and tokens start at 0.
 */
data class MainUiState(
    val currentUserAvatarUrl: String? = null,
    val currentUserId: String? = null,
    val currentRoute: String? = null,
    val previousRoute: String? = null,
    val hasNewNotice: Boolean = false,
    val unreadCount: Int = 0,
    val isAppInForeground: Boolean = true,
    // 是否显示发帖引导
    val showPostGuide: Boolean = false,
    //是否显示APP更新弹窗
    val isShowAppUpdateDialog: Boolean = false,
    val appUpdateInfo: AppUpdateInfo? = null,
    val isShowUserReportDialog: Boolean = false, // 是否显示举报弹窗
    val showDiscoverRedDot: Boolean = false,//是否显示「发现」Tab上的红点
    val searchUserByClipboard: UserProfileResp? = null,//搜索到用户的剪切板数据
    val showMineTabRedDot: Boolean = false,//是否显示「我的」Tab上的红点
    val showTaraNetTabRedDot: Boolean = false,//是否显示 Tara 网络 Tab 上的单点红点
    val taraNetTabBadge: TaraNetTabBadgePresentation = TaraNetTabBadgePresentation(),
    val messageTabClickToken: Int = 0,
    val unreadJumpToken: Int = 0,
)
