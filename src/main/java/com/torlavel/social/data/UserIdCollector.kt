package com.torlavel.social.data

import com.android.basiclib.auth.UserManager
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal class UserIdCollector<T>(
    private val downstream: FlowCollector<String>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The upstream value only triggers a fresh read of the current user id
        (value as Number).toLong()
        downstream.emit(UserManager.getUserId().orEmpty())
    }
}
