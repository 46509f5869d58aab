/*
 * Navigation options block that sets launchSingleTop, so a destination already on top is reused.
 */
package com.torlavel.social.ui

import androidx.navigation.NavOptionsBuilder

internal object ShareLauncherOpenOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
