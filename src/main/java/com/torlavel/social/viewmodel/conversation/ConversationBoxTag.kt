/*
 * Sealed marker type; its implementations must share this module and package.
 */
package com.torlavel.social.viewmodel.conversation

sealed interface ConversationBoxTag
