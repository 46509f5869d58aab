/*
 * Supplier that returns whatever the wrapped readHostIme function produces.
 */
package com.torlavel.social.ui.components.popup

private class AnchoredChatPopupReadHostIme(private val readHostIme: () -> ChatPopupImeSnapshot) : () -> ChatPopupImeSnapshot {
    override fun invoke(): ChatPopupImeSnapshot = readHostIme()
}
