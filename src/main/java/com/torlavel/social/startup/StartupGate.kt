/*
 * Contract that takes startup destinations and ready actions, each call returning a Boolean.
 */
package com.torlavel.social.startup

interface StartupGate {
    fun acceptRoute(destination: StartupDestination): Boolean

    fun registerReadyAction(action: () -> Unit): Boolean
}
