/*
 * Lists the three outcomes that a request to start discover auto-connect can report.
 */
package com.torlavel.social.autoconnect

internal enum class DiscoverAutoConnectStartResult {
    Started,
    Unavailable,
    AlreadyExplored
}
