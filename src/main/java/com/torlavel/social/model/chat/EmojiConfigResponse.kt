package com.torlavel.social.model.chat

import app.chat.model.Emoji
import u6c11u53cb.u3007Ooo

/**
 * Emoji config response
 */
data class EmojiConfigResponse(@u3007Ooo("emojis") val emojis: List<Emoji>)
