/*
 * Opens the OS detail screen for a navigation destination, decoding the typed route from the back
 * stack entry and turning its stored tab number into a tab value.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.OsDetailRoute
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailScreen

/**
 * OS 详情页的 destination 内容: 解码 [OsDetailRoute], 按 selectedTab 序号选出 [OsDetailTab] 后打开详情页。
 */
class OsDetailDestinationContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val route: OsDetailRoute = backStackEntry.toRoute()
        // selectedTab is a zero-based position in OsDetailTab's declaration order, e.g. 1 picks
        // the second declared tab, and a value below 0 or not less than the tab count throws
        // IndexOutOfBoundsException.
        OsDetailScreen(
            navController = navController,
            selectedTab = OsDetailTab.values()[route.selectedTab]
        )
    }
}
