/*
 * Predicate that accepts a conversation member only when its member type is Agent.
 */
package com.torlavel.social.model.conversation

object AvatarUrlFilterAgent : (ConversationMember) -> Boolean {
    override fun invoke(member: ConversationMember): Boolean {
        return member.memberType == ConversationSenderType.Agent
    }
}
