package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState

/**
 * Click handler that hides the demand card.
 */
private class HideDemandCardAction(

    private val showDemandCardState: MutableState<Boolean>

) : () -> Unit {

    override fun invoke() {

        setShowDemandCard(showDemandCardState, false)

    }

}
