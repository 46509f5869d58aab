/*
 * Holds the current and previous route names, either possibly null, plus foreground state.
 */
package com.torlavel.social.ui.screens

internal data class DiscoverMainRouteState(
    val currentRoute: String?,
    val previousRoute: String?,
    val isAppInForeground: Boolean,
)
