package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Both fields lack defaults, so every navigation to this route must supply a scene code and entry
 * id.
 */
@Serializable
/**
 * 舉報選項頁的 data route，供型別安全 navigation 使用。
 */
data class UserReportOptionRoute(
    /**
     * 舉報場景類型。
     */
    val reportScene: Int,
    /**
     * 被舉報對象的 entry id。
     */
    val entryId: String,
)
