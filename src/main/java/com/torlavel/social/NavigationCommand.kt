/*
 * Defines a closed set of navigation requests, so a when over NavigationCommand can cover every
 * case without an else branch.
 */
package com.torlavel.social

sealed class NavigationCommand {
    data class NavigateToRoute(val route: Any) : NavigationCommand()
    data class NavigateToRouteSequence(
        val routes: List<Any>
    ) : NavigationCommand()
    data class NavigateToMessageRouteSequence(
        val routes: List<Any>,
        val preserveSourceMainTabState: Boolean = false
    ) : NavigationCommand()
    /**
     * A single shared object, since going back carries no data.
     */
    object NavigateBack : NavigationCommand()
    data class NavigationShadow(val show: Boolean) : NavigationCommand()
}
