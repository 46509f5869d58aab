/*
 * Before every draw pass it reads a host keyboard snapshot, which may be null, and feeds it to
 * observeIme. Returning true lets the draw proceed.
 */
package com.torlavel.social.ui.components.popup

import android.view.ViewTreeObserver

class ImePreDrawListener(
    private val observeIme: (ChatPopupImeSnapshot?) -> Unit,
    private val readHostIme: () -> ChatPopupImeSnapshot?,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        observeIme(readHostIme())
        return true
    }
}
