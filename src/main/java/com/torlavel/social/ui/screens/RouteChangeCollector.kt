/*
 * Watches route changes and tells the view model when the user leaves the discover route for
 * another main tab, or arrives on it from one. A route counts as discover when it equals
 * DiscoverRoute's qualified name or extends that name with '/' or '?'. The previous route is kept
 * in the shared ref and is overwritten after every emission, including null.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.ui.mainTabRoutes
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

private class RouteChangeCollector(
    private val previousRoute: Ref.ObjectRef<String?>,
    private val viewModel: DiscoverViewModel
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val previous = previousRoute.element
        val prevOnDiscover = previous != null &&
            DiscoverRoute::class.qualifiedName?.let { route ->
                previous == route || previous.startsWith("$route/") || previous.startsWith("$route?")
            } == true
        val currOnDiscover = value != null &&
            DiscoverRoute::class.qualifiedName?.let { route ->
                value == route || value.startsWith("$route/") || value.startsWith("$route?")
            } == true

        // A move to or from a route outside the main tabs triggers neither call.
        when {
            prevOnDiscover && !currOnDiscover && value.matchesAnyRoute(mainTabRoutes) -> viewModel.onDiscoverMainTabExit()
            !prevOnDiscover && currOnDiscover && previousRoute.element.matchesAnyRoute(mainTabRoutes) -> viewModel.onDiscoverMainTabEnter()
        }

        previousRoute.element = value
    }
}
