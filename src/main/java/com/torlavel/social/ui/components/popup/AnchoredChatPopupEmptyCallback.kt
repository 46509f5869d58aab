/*
 * No-argument callback that does nothing when invoked.
 */
package com.torlavel.social.ui.components.popup

private object AnchoredChatPopupEmptyCallback : () -> Unit { override fun invoke() = Unit }
