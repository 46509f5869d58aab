/*
 * Builds a behavior report from the three arguments on SocialApi itself and emits the call's
 * result once per collection.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ReportBehaviorRequest
import com.torlavel.social.net.SocialApi
import kotlinx.coroutines.flow.flow

fun SocialApi.reportBehaviorFlow(behaviorType: Int, entryType: Int, entryIds: List<String>) = flow {
    emit(
        reportBehavior(ReportBehaviorRequest(
            behaviorType,
            entryType,
            entryIds
        ))
    )
}
