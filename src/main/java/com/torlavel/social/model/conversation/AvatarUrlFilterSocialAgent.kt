/*
 * Predicate accepting a member only when it is an Agent whose agent type is also Social; both
 * checks must hold.
 */
package com.torlavel.social.model.conversation

object AvatarUrlFilterSocialAgent : (ConversationMember) -> Boolean {
    override fun invoke(member: ConversationMember): Boolean {
        return member.memberType == ConversationSenderType.Agent
            && member.agentType == AgentType.Social
    }
}
