/*
 * Declares an empty internal class with no fields or behaviour.
 */
package com.torlavel.social.viewmodel.conversation

internal class ConversationStabilityMarker
