/*
 * Gives the shared profile UI one set of per-route settings, with two implementations: a fixed
 * object for the own-profile tab and a data class built from UserProfileRoute arguments. Callers
 * read these properties instead of branching on the route. Because the interface is sealed, a when
 * over it needs only these two cases.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.model.UpdateStatusPlatform
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.ProfileFlowOrigin
import com.torlavel.social.ui.navigation.UserProfileRoute

/**
 * Centralizes route-specific differences for the shared Profile UI.
 */
internal sealed interface ProfileEntryConfig {
    val routeQualifiedName: String?
    val sharedDemandSnapshotId: String?
    val skipInitialUserInfoRefresh: Boolean
    val reserveBottomNavigationInset: Boolean
    val showAccountSettingsButton: Boolean
    val updateStatusPlatform: UpdateStatusPlatform?
    val profileFlowOrigin: ProfileFlowOrigin

    object MyProfileConfig : ProfileEntryConfig {
        /**
         * qualifiedName is nullable in Kotlin reflection, which is why this property is String?.
         */
        override val routeQualifiedName: String? = MyProfileRoute::class.qualifiedName
        override val sharedDemandSnapshotId: String? = null
        /**
         * Always true here, while the fullscreen variant takes this flag from its route arguments.
         */
        override val skipInitialUserInfoRefresh: Boolean = true
        override val reserveBottomNavigationInset: Boolean = true
        override val showAccountSettingsButton: Boolean = true
        override val updateStatusPlatform: UpdateStatusPlatform? = null
        override val profileFlowOrigin: ProfileFlowOrigin = ProfileFlowOrigin.MY_TAB
    }

    data class FullscreenProfileConfig(
        val args: UserProfileRoute,
    ) : ProfileEntryConfig {
        override val routeQualifiedName: String? = UserProfileRoute::class.qualifiedName
        override val sharedDemandSnapshotId: String? = args.sharedDemandSnapshotId
        override val skipInitialUserInfoRefresh: Boolean = args.skipInitialUserInfoRefresh
        override val reserveBottomNavigationInset: Boolean = false
        override val showAccountSettingsButton: Boolean = false
        override val updateStatusPlatform: UpdateStatusPlatform? =
            UpdateStatusPlatform.FULLSCREEN_PROFILE
        override val profileFlowOrigin: ProfileFlowOrigin =
            ProfileFlowOrigin.FULLSCREEN_USER_PROFILE

        /**
         * Replaces the generated data-class toString with a short form that prints only the route
         * arguments.
         */
        override fun toString(): String = "Fullscreen(args=$args)"
    }
}
