/*
 * Adapts a downstream UserProfile collector to receive entity emissions, converting each
 * UserProfileEntity to its domain model before forwarding it.
 */
package com.torlavel.social.data

import app.social.model.UserProfile
import com.torlavel.social.data.local.entities.UserProfileEntity
import com.torlavel.social.data.local.entities.toDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class UserProfileMapCollector<T>(private val downstream: FlowCollector<UserProfile?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null entity skips conversion and is forwarded as null.
        downstream.emit((value as UserProfileEntity?)?.toDomainModel())
    }
}
