/*
 * Two orderings for a share card body: image first or text first.
 */
package com.torlavel.social.ui.screens.conversation

enum class ConversationShareCardBodyOrder { ImageThenText, TextThenImage }
