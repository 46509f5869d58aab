package com.torlavel.social.startup

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Emits the device id once an app-config snapshot is available, null otherwise.
 */
internal fun appConfigReadyTransitions(
    snapshots: Flow<GetAppFrameworkConfigResp?>,
    deviceIds: Flow<String?>,
): Flow<String?> = combine(snapshots, deviceIds) { snapshot, deviceId ->
    if (deviceId == null) return@combine null
    // A null snapshot maps to null even with a device id, so downstream sees readiness drop when
    // config is cleared.
    if (snapshot == null) return@combine null
    // Nothing is emitted until both flows have produced a value.
    deviceId
}
