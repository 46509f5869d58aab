/*
 * Keeps a preview line only if it contains at least one non-whitespace character.
 */
package com.torlavel.social.ui.screens.conversation

internal object DisplayPreviewLineFilter : (String) -> Boolean {

    override fun invoke(it: String): Boolean {
        return it.isNotBlank()
    }
}
