/*
 * Returns the first value the repository's demand flow emits for the current user id.
 */
package com.torlavel.social.viewmodel.task

import kotlinx.coroutines.flow.first

internal suspend fun TaskViewModel.loadCurrentTaskTask() =
    repository.getUserDemandFlow(repository.getUserId()).first()
