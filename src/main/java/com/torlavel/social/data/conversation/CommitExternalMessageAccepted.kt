/*
 * Suspending helper that always returns true and touches no state.
 */
package com.torlavel.social.data.conversation

private suspend fun commitExternalMessageAccepted(): Boolean {
    return true
}
