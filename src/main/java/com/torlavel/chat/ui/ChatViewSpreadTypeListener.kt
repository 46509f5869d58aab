package com.torlavel.chat.ui

/**
 * Accepts spread type callbacks but deliberately discards every value received.
 */
internal object ChatViewSpreadTypeListener : (String) -> Unit {
    override fun invoke(spreadType: String) {
        // Spread type changes are ignored.
    }
}
