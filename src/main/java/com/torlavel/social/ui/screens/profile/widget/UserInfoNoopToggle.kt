/*
 * A callback that takes a flag and a non-null demand, ignores both, and returns Unit.
 */
package com.torlavel.social.ui.screens.profile.widget

import app.social.model.UserDemand

internal object UserInfoNoopToggle : Function2<Boolean, UserDemand, Unit> {
    override fun invoke(showMore: Boolean, demand: UserDemand) = Unit
}
