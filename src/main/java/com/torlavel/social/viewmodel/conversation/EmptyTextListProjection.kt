/*
 * Function value that ignores its String argument and always returns an empty list.
 */
package com.torlavel.social.viewmodel.conversation

private val EmptyTextListProjection: (String) -> List<Any?> = {
    emptyList()
}
