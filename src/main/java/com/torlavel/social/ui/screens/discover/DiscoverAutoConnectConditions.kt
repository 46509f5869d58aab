/*
 * Defines the recommend-reason timings, the guide prompt and two visibility checks.
 */
package com.torlavel.social.ui.screens.discover

const val DISCOVER_RECOMMEND_REASON_IDLE_DELAY_MS = 500L
const val DISCOVER_RECOMMEND_REASON_VISIBLE_DURATION_MS = 3000L

const val DISCOVER_AUTO_CONNECT_FIRST_GUIDE_PROMPT = "👇 试试点击我的头像，开启探索模式"

/**
 * 判断是否显示 AutoConnect 首次引导。
 */
internal fun shouldShowAutoConnectGuide(
    activeBatchId: String?,
    isGuideDismissed: Boolean
): Boolean {
    // A null batch id gives false even when the guide has not been dismissed.
    return !isGuideDismissed && activeBatchId != null
}

/**
 * Only true when enabled and not dismissed.
 */
internal fun isEnabledAndNotDismissed(enabled: Boolean, dismissed: Boolean): Boolean = enabled && !dismissed
