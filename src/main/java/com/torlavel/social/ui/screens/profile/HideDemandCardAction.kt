/*
 * Builds a callback that hides the demand card by setting its visibility state to false.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState

internal fun HideDemandCardAction(
    showDemandCard: MutableState<Boolean>,
): () -> Unit = {
    showDemandCard.value = false
}
