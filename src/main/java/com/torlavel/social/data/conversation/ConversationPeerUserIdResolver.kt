/*
 * Finds the one other user in a conversation. It gathers normalized ids from an explicit target,
 * the members and the agent configs, and leaves out the owner. It then classifies the result by
 * how many distinct ids remain.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationAgentConfig
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationSenderType

internal object ConversationPeerUserIdResolver {
    fun resolve(
        ownerUserId: String?,
        explicitTargetUserId: String?,
        members: List<ConversationMember>,
        agentConfigs: List<ConversationAgentConfig>,
    ): ConversationPeerUserIdResolution {
        val normalizedOwnerUserId = ownerUserId.normalizedUserId()
        // A set removes duplicates, so one id reported by several sources counts once. For
        // example, with owner "u1", target " u2 ", a User member "u2" and an Agent member owned by
        // "u1", the set is {u2}, giving Resolved("u2").
        val candidates = buildSet {
            addPeerCandidate(explicitTargetUserId, normalizedOwnerUserId)
            members.forEach { member ->
                addPeerCandidate(
                    value = when (member.memberType) {
                        ConversationSenderType.User -> member.memberId
                        // An agent member contributes the user who owns it, not the agent's own
                        // id.
                        ConversationSenderType.Agent -> member.ownerUserId
                        ConversationSenderType.System,
                        ConversationSenderType.Unknown,
                        -> null
                    },
                    ownerUserId = normalizedOwnerUserId,
                )
            }
            agentConfigs.forEach { agent ->
                addPeerCandidate(agent.userId, normalizedOwnerUserId)
            }
        }
        // Two or more distinct ids are reported as Conflict rather than picking one.
        return when (candidates.size) {
            0 -> ConversationPeerUserIdResolution.Unresolved
            1 -> ConversationPeerUserIdResolution.Resolved(candidates.single())
            else -> ConversationPeerUserIdResolution.Conflict
        }
    }
}
