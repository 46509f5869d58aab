/*
 * Callback that pops the current destination off the held controller's back stack.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController

/**
 * 主要功能：返回上一页
 */
class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    /**
     * 弹出当前页面
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
