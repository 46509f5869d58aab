/*
 * A callback that takes a flag and a nullable demand and ignores both.
 */
package com.torlavel.social.ui.screens.profile.widget

import app.social.model.UserDemand

internal object UserInfoNoopSelect : Function2<Boolean, UserDemand?, Unit> {
    override fun invoke(showMore: Boolean, demand: UserDemand?) = Unit
}
