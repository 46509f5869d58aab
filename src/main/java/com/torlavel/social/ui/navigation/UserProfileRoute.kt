package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Each property is a serialized route argument, so renaming one or changing its type changes the
 * route; defaults let callers omit the optional fields.
 */
@Serializable
/**
 * 使用者主頁的 data route，供型別安全 navigation 使用。
 */
data class UserProfileRoute(
    /**
     * 目標使用者 ID。
     */
    val userId: String,
    /**
     * 為 true 時略過開啟主頁時的初始使用者資料刷新。
     */
    val skipInitialUserInfoRefresh: Boolean = false,
    /**
     * 分享的需求入口 id。
     */
    val sharedDemandEntryId: String? = null,
    val sharedDemandSnapshotId: String? = null,
    val entryScene: UserProfileEntryScene = UserProfileEntryScene.DEFAULT,
)
