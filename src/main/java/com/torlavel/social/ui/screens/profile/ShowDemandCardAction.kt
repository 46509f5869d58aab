/*
 * Handler that makes the demand card visible by setting shared state to true; its flag and demand
 * arguments are ignored.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import app.social.model.UserDemand

internal class ShowDemandCardAction(
    private val showDemandCard: MutableState<Boolean>
) : (Boolean, UserDemand) -> Unit {
    override fun invoke(flag: Boolean, demand: UserDemand) {
        showDemandCard.value = true
    }
}
