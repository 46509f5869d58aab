/*
 * Holds a user's id, name and integer gender, with no defaults.
 */
package com.torlavel.chat_api.entity

data class UserChat(
    val userId: String,
    val userName: String,
    val gender: Int
)
