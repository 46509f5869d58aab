/*
 * Checks the entry's destination against four route types in a fixed order and pairs the kind of
 * the first match with the entry id.
 */
package com.torlavel.social.ui.screens.h5

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute

import com.torlavel.social.foundation.h5.H5NativeDestinationKind
import com.torlavel.social.foundation.h5.NativeNavigationEntry
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.H5ContainerRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.navigation.UserProfileRoute

/**
 * Maps a [NavBackStackEntry] to its native destination kind, paired with the entry id, or null when
 * its destination is none of the recognized routes.
 */
internal object H5NativeDestinationMapper {
    fun map(entry: NavBackStackEntry): NativeNavigationEntry? {
        val destination = entry.destination
        // The first matching route decides the kind; an unmatched destination exits map at once
        // through the else branch with null, so no entry is built.
        val kind = when {
            destination.hasRoute<H5ContainerRoute>() -> H5NativeDestinationKind.H5Container
            destination.hasRoute<UserProfileRoute>() -> H5NativeDestinationKind.UserProfile
            destination.hasRoute<TaraSkillRoute>() -> H5NativeDestinationKind.TaraSkill
            destination.hasRoute<ConversationDetailRoute>() -> H5NativeDestinationKind.ConversationDetail
            else -> return null
        }
        // The back stack entry's id marks which instance on the stack this kind belongs to.
        return NativeNavigationEntry(entry.id, kind)
    }
}
