/*
 * Push payload; url, chatId and extras are optional, defaulting to null or empty.
 */
package com.torlavel.app_api.entity

data class PushMessage(
    val type: String,
    val title: String,
    val content: String,
    val url: String? = null,
    val chatId: String? = null,
    val extras: Map<String, String> = emptyMap()
)
