/*
 * A navigation-options lambda that pops the back stack up to the AddSkillRoute destination, and
 * removes that destination as well through PopUpToInclusive.
 */
package com.torlavel.social.ui.screens.skill

import androidx.navigation.NavOptionsBuilder

import com.torlavel.social.ui.navigation.AddSkillRoute

internal object PopUpToAddSkillOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo(AddSkillRoute::class, PopUpToInclusive)
    }
}
