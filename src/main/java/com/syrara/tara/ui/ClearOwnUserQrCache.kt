/*
 * Empties the DebugActivity's ownUserQrCache by delegating to its clear call.
 */
package com.syrara.tara.ui

internal suspend fun DebugActivity.clearOwnUserQrCache() {
    ownUserQrCache.clear()
}
