/*
 * Wraps a downstream collector so that each upstream value is cast to a nullable UserDemandEntity,
 * converted with toDemand and forwarded, with null staying null.
 */
package com.torlavel.social.data

import app.social.model.UserDemand
import com.torlavel.social.data.local.entities.UserDemandEntity
import com.torlavel.social.data.local.entities.toDemand
import kotlinx.coroutines.flow.FlowCollector

class UserDemandFlowMapCollector<T>(
    private val downstream: FlowCollector<UserDemand?>
) : FlowCollector<T> {
    /**
     * A non-null value of another type makes the cast throw inside emit.
     */
    public override suspend fun emit(value: T) = downstream.emit((value as UserDemandEntity?)?.toDemand())
}
