/*
 * Predicate that accepts every conversation member, whatever its fields hold.
 */
package com.torlavel.social.model.conversation

object AvatarUrlFilterAny : (ConversationMember) -> Boolean {
    override fun invoke(member: ConversationMember): Boolean = true
}
