/*
 * Navigates to any route carried by a cold start once the main screen has laid out for the first
 * time, and passes the navigation functions to the optional callbacks. The shared firstShow flag
 * gates this work and is cleared at the end, so later layout passes do nothing unless something
 * sets it back to true.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import com.torlavel.social.ui.navigation.ConversationDetailRoute

/**
 * 主页面第一次布局完成后，导航到冷启动携带的目标路由，并把导航函数交给各回调。
 */
class FirstShowLayoutCallback(
    private val initialExternalRoute: Any?,
    private val navigateToExternalRoute: (Any) -> Unit,
    private val initialConversationDetailRoute: ConversationDetailRoute?,
    private val navigateToExternalConversationRoute: (ConversationDetailRoute) -> Unit,
    private val onExternalLayoutCompleted: (((Any) -> Unit) -> Unit)?,
    private val onLayoutCompleted: ((((ConversationDetailRoute) -> Unit)) -> Unit)?,
    private val onNavigationReady: (() -> Unit)?,
    private val firstShow: MutableState<Boolean>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        if (firstShow.value) {
            // If both cold-start routes are present, both navigations fire: the general route
            // first, then the conversation route.
            initialExternalRoute?.let(navigateToExternalRoute)
            initialConversationDetailRoute?.let(navigateToExternalConversationRoute)
            // The callbacks get the navigate functions themselves, so they can navigate later
            // without holding this object.
            onExternalLayoutCompleted?.invoke(navigateToExternalRoute)
            onLayoutCompleted?.invoke(navigateToExternalConversationRoute)
            onNavigationReady?.invoke()
        }
        // This is cleared on every call, whether or not the block ran.
        firstShow.value = false
    }
}
