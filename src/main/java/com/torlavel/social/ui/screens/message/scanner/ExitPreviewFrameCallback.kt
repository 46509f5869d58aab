package com.torlavel.social.ui.screens.message.scanner

/** Frame callback that ignores the frame time; used only to wait for the next frame. */
internal object ExitPreviewFrameCallback : (Long) -> Unit {
    /**
     * The frame time is never read; only the suspension until the next frame matters.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun invoke(
        frameTimeNanos: Long
    ) = Unit
}
