/*
 * Fetches the state options, then the temporary moment being edited, and returns both as a pair.
 */
package com.torlavel.social.viewmodel.status

import app.social.model.Moment

internal suspend fun UpdateStatusViewModel.loadStatesAndTempMoment(): Pair<Result<List<String>>, Moment?> {
    val states = repository.getStates()

    // Throws NullPointerException unless momentIdToEdit is set.
    val moment = repository.getTempMoment(momentIdToEdit!!)
    return Pair(states, moment)
}
