package com.torlavel.social.ui.navigation

import com.torlavel.social.model.UpdateStatusPlatform
import kotlinx.serialization.Serializable

/** 状态发布路由，可携带动态 ID 与发布平台 */
@Serializable
data class UpdateStatusRoute(
    val momentId: String? = null,
    val platform: UpdateStatusPlatform? = null
)
