/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.torlavel.social.ui.screens.conversation

object ConversationDefaults
