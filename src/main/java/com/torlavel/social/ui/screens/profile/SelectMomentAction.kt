/*
 * Builds a moment callback that first stores the chosen moment and then opens the status settings
 * through their visibility flag.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import app.social.model.Moment

internal fun SelectMomentAction(
    selectedMoment: MutableState<Moment?>,
    showStatusSettings: MutableState<Boolean>,
): (Moment) -> Unit = { moment ->
    selectedMoment.value = moment
    showStatusSettings.value = true

}
