package com.torlavel.social.ui.components.moment

/**
 * Holds a shared completion callback that does nothing when invoked.
 */
internal val noopOnComplete: () -> Unit = {}
