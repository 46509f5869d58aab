/*
 * Pairs like and dislike with integer codes. A null or unknown code yields null.
 */
package com.torlavel.chat.entity

enum class UserInteractionType(val value: Int) {
    LIKE(1),
    DISLIKE(2);

    companion object {
        fun fromValue(value: Int?): UserInteractionType? {
            return entries.find { it.value == value }
        }
    }
}
