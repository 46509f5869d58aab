/*
 * Predicate for User members whose display name passes I丨L against the held list item's title. The
 * type check runs first, so I丨L is called only for User members.
 */
package com.torlavel.social.model.conversation

internal class AvatarUrlFilterUserNamed(
    private val listItem: ConversationListItem,
) : (ConversationMember) -> Boolean {
    override fun invoke(member: ConversationMember): Boolean {
        return member.memberType == ConversationSenderType.User
            && listItem.display.title.I丨L(member.displayName)
    }
}
