/*
 * Pairs each upload scene with an integer code. fromValue returns null for unknown codes.
 */
package com.torlavel.chat.entity

enum class UploadFileScene(val value: Int) {
    Chat(1),
    Profile(2),
    Feedback(3);

    companion object {
        fun fromValue(value: Int): UploadFileScene? {
            return entries.find { it.value == value }
        }
    }
}
