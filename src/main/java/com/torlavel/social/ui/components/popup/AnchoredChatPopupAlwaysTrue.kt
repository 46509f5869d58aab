/*
 * Function object that returns true each time it is invoked.
 */
package com.torlavel.social.ui.components.popup

private object AnchoredChatPopupAlwaysTrue : () -> Boolean { override fun invoke(): Boolean = true }
