/*
 * Holds an integer type code and a string id together.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationEntrySourceContext(
    val type: Int,
    val id: String,
)
