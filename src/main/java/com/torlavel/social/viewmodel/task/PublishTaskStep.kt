/*
 * Suspends on the repository's getUserDemand call and returns nothing to the caller.
 */
package com.torlavel.social.viewmodel.task

internal suspend fun TaskViewModel.publishTaskStep() {
    repository.getUserDemand()
}
