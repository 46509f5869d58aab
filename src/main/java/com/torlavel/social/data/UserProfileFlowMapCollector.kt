package com.torlavel.social.data

import app.social.model.UserProfile
import com.torlavel.social.data.local.entities.UserProfileEntity
import com.torlavel.social.data.local.entities.toDomainModel
import kotlinx.coroutines.flow.FlowCollector

class UserProfileFlowMapCollector<T>(
    private val downstream: FlowCollector<UserProfile?>
) : FlowCollector<T> {
    /**
     * The value must be a UserProfileEntity or null, otherwise it throws ClassCastException. Null
     * reaches downstream as null.
     */
    public override suspend fun emit(value: T) = downstream.emit((value as UserProfileEntity?)?.toDomainModel())
}
