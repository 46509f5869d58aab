/*
 * Writes only the status of each emitted decision into the repository's IM status value, dropping
 * the reason tag.
 */
package com.torlavel.social.data

import com.torlavel.social.net.ImStatusDecision
import kotlinx.coroutines.flow.FlowCollector

private class ImStatusSink(private val repository: SocialRepository) :
    FlowCollector<ImStatusDecision> {
    override suspend fun emit(value: ImStatusDecision) {
        repository._imStatus.value = value.status
    }
}
