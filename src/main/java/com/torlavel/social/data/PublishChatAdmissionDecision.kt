/*
 * Lists the four outcomes the evaluator returns; the coordinator maps each one to an effect and
 * writes to the store only for AllowAndRecord.
 */
package com.torlavel.social.data

sealed interface PublishChatAdmissionDecision {
    object AllowWithoutRecord : PublishChatAdmissionDecision

    object AllowAndRecord : PublishChatAdmissionDecision

    object AlreadyAllowed : PublishChatAdmissionDecision

    object BlockedByPublishGuide : PublishChatAdmissionDecision
}
