/*
 * Outcomes of a moment action: busy, an updated moment, the deleted moment's ID, or a failure.
 */
package com.torlavel.social.data.moment

import app.social.model.Moment as MomentItem

sealed interface OwnMomentActionResult {
    object Busy : OwnMomentActionResult

    data class Updated(
        val moment: MomentItem
    ) : OwnMomentActionResult

    data class Deleted(
        val momentId: String
    ) : OwnMomentActionResult

    /**
     * The cause defaults to null, so a failure may carry no exception.
     */
    data class Failure(
        val cause: Throwable? = null
    ) : OwnMomentActionResult
}
