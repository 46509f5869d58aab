/*
 * Global layout hook that re-reads the IME insets of the tracker's root view on each layout pass.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.ViewTreeObserver

class ImeLayoutListener(
    private val host: ImeVisibilityTracker
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        ImeVisibilityTracker.read(host.rootView)
    }
}
