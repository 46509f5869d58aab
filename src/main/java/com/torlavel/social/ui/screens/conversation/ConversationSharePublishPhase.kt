/*
 * Four phases of sharing a conversation, from idle through checking and guide to leaving.
 */
package com.torlavel.social.ui.screens.conversation

enum class ConversationSharePublishPhase { Idle, Checking, Guide, LeavingForPublish }
