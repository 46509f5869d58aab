/*
 * Accepts a string only when it holds at least one non-whitespace character.
 */
package com.torlavel.social.viewmodel.conversation

private object NotBlankCheck : (String) -> Boolean {
    override fun invoke(it: String): Boolean =
        it.isNotBlank()
}
