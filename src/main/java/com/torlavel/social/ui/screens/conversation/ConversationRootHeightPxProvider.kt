/*
 * Reads the root height in pixels from the shared atomic holder.
 */
package com.torlavel.social.ui.screens.conversation

import java.util.concurrent.atomic.AtomicInteger

private fun conversationRootHeightPx(conversationRootHeightPx: AtomicInteger): Int =
    conversationRootHeightPx.get()
