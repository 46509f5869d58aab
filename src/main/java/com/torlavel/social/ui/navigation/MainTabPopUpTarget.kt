/*
 * Fixed set of two pop-up targets, with ordinals 0 for DISCOVER_ROUTE and 1 for ROOT_GRAPH.
 */
package com.torlavel.social.ui.navigation

enum class MainTabPopUpTarget {
    DISCOVER_ROUTE,
    ROOT_GRAPH
}
