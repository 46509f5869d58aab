package com.torlavel.social.model.chat

import app.chat.model.Emoji
import com.google.gson.annotations.SerializedName

/**
 * Emoji config response
 */
data class EmojiConfigResponse(@SerializedName("emojis") val emojis: List<Emoji>)
