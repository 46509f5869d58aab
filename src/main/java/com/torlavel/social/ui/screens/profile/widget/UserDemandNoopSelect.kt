/*
 * A two-argument callback that ignores both the flag and the nullable demand.
 */
package com.torlavel.social.ui.screens.profile.widget

import app.social.model.UserDemand

internal object UserDemandNoopSelect : Function2<Boolean, UserDemand?, Unit> {
    override fun invoke(showMore: Boolean, demand: UserDemand?) = Unit
}
