/*
 * Predicate that keeps only avatar URLs containing a non-whitespace character.
 */
package com.torlavel.social.viewmodel.conversation

internal object SecondaryAvatarWarmRequestBlankFilter : (String) -> Boolean {
    override fun invoke(avatarUrl: String): Boolean =
        avatarUrl.isNotBlank()
}
