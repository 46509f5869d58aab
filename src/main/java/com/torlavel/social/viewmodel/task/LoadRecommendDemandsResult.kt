/*
 * Suspends until the repository returns recommended demands and passes the result through
 * unchanged.
 */
package com.torlavel.social.viewmodel.task

internal suspend fun TaskViewModel.loadRecommendDemandsResult() =
    repository.getRecommendDemands()
