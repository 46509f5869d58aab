/*
 * A serializable route object with no arguments; as a singleton, every use refers to the same
 * destination.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object ConversationShareOverlayIdleRoute
