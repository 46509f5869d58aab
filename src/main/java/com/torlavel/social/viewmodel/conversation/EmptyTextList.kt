/*
 * Function value that ignores its String argument and always returns an empty list.
 */
package com.torlavel.social.viewmodel.conversation

private val EmptyTextList: (String) -> List<Any?> = {
    emptyList()
}
