package com.torlavel.social.ui.components.moment

/**
 * Holds a shared function that returns true on every call.
 */
internal val keepLiveDiscoverPainterDeferExceptItem0: () -> Boolean = { true }
