/*
 * A predicate that keeps only active home actions whose owner user id equals the given current
 * owner id.
 */
package com.torlavel.social.data.conversation

private class ActiveActionOwnerFilter(
    private val currentOwnerUserId: String
) : (AccountScopedActiveHomeAction) -> Boolean {
    override fun invoke(action: AccountScopedActiveHomeAction): Boolean {
        return action.ownerUserId == currentOwnerUserId
    }
}
