/*
 * Mirrors a view's size into Compose state whenever its layout changes, so composables reading
 * windowSize see the latest dimensions.
 */
package com.torlavel.social.ui.screens.conversation.recall

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class WindowSizeListener(
    private val windowSize: MutableState<IntSize>,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Reads the view's current width and height rather than using the passed bounds.
        windowSize.value = IntSize(view.width, view.height)
    }
}
