/*
 * Serializable enum of the two scenes from which a user profile can be entered.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * 用户主页进入场景。
 */
@Serializable
enum class UserProfileEntryScene {
    DEFAULT,
    SHARED_DEMAND_HANDOFF
}
