/*
 * Forwards only the isContentEdited Boolean of each UpdateStatusTopBarState downstream; values of
 * any other type fail the cast.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.FlowCollector

class IsContentEditedCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit((value as UpdateStatusTopBarState).isContentEdited)
    }
}
