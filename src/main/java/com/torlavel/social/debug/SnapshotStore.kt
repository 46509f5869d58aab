package com.torlavel.social.debug

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object SnapshotStore {
    /**
     * Read-only view of a flow that is never updated here, so it always holds the default
     * snapshot.
     */
    val snapshot: StateFlow<AiTestDebugSnapshot> = MutableStateFlow(AiTestDebugSnapshot()).asStateFlow()
}
