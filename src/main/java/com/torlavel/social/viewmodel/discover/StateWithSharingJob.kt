package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

/**
 * Pairs a DiscoverUserSharedUiState StateFlow with a Job, held together in one object.
 */
internal class StateWithSharingJob(
    val state: StateFlow<DiscoverUserSharedUiState>,
    internal val sharingJob: Job,
)
