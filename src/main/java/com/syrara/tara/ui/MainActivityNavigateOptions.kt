/*
 * Navigation options that pop back through MainAppRoute, removing it as well, and launch the
 * target single-top.
 */
package com.syrara.tara.ui

import androidx.navigation.NavOptionsBuilder
import com.torlavel.social.ui.navigation.MainAppRoute

/**
 * 导航选项：弹出 MainAppRoute（含自身）并单例置顶。
 */
internal val MainActivityNavigateOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(MainAppRoute::class) {
        inclusive = true
    }
    launchSingleTop = true
}
