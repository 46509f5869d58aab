/*
 * Exposes an entity flow as a UserProfile flow; upstream is collected only when collect runs, and
 * each value passes through UserProfileMapCollector.
 */
package com.torlavel.social.data

import app.social.model.UserProfile
import com.torlavel.social.data.local.entities.UserProfileEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class UserProfileMapFlow(private val upstream: Flow<UserProfileEntity?>) : Flow<UserProfile?> {
    override suspend fun collect(collector: FlowCollector<UserProfile?>) {
        upstream.collect(UserProfileMapCollector(collector))
    }
}
