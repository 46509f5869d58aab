package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import app.social.model.UserDemand

/**
 * Shows the demand card on request.
 */
private class ShowDemandCardAction(

    private val showDemandCardState: MutableState<Boolean>

) : (Boolean, UserDemand) -> Unit {

    /**
     * Both arguments are ignored; the card shows even without a pending demand.
     */
    override fun invoke(hasPendingDemand: Boolean, userDemand: UserDemand) {

        setShowDemandCard(showDemandCardState, true)

    }

}
