/*
 * Function object that keeps String values and maps anything else, including null, to null.
 */
package com.torlavel.social.ui.screens.conversation

internal object VisibleCollapsedBlockedMessageFilter : (Any?) -> String? {
    override fun invoke(value: Any?): String? = value as? String
}
