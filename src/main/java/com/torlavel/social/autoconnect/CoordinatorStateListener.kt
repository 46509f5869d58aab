/*
 * Receives each session state as a plain function value and ignores it.
 */
package com.torlavel.social.autoconnect

internal object CoordinatorStateListener : (DiscoverAutoConnectSessionState) -> Unit {
    override fun invoke(state: DiscoverAutoConnectSessionState) {}
}
