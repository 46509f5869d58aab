/*
 * Maps each message sender to its role string; TARA is sent as "assistant".
 */
package com.torlavel.social.model.chat

enum class ChatFromRole(val value: String) {
    USER("user"),
    TOOL("tool"),
    TARA("assistant"),
}
