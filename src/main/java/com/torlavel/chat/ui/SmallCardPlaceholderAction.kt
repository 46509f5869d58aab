package com.torlavel.chat.ui

/**
 * Placeholder click handler for small cards, kept as a shared singleton no-op.
 */
internal object SmallCardPlaceholderAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
