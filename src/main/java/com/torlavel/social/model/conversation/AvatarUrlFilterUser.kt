/*
 * Predicate that accepts a conversation member only when its member type is User.
 */
package com.torlavel.social.model.conversation

object AvatarUrlFilterUser : (ConversationMember) -> Boolean {
    override fun invoke(
        member: ConversationMember,
    ): Boolean {
        return member.memberType == ConversationSenderType.User
    }
}
