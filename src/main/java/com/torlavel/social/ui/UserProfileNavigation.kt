/*
 * String callback that opens the user profile page, passing the given target user id as the
 * route's userId.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.UserProfileRoute

/**
 * 主要功能：打开用户资料页
 */
class UserProfileNavigation(
    private val navController: NavHostController
) : (String) -> Unit {
    /**
     * 主要功能：打开用户资料页
     */
    override fun invoke(targetUserId: String) {
        navController.navigate(
            UserProfileRoute(userId = targetUserId)
        )
    }
}
