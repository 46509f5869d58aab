/*
 * Integer codes for chat notices: FirstTarot is 1 and ToPublish is 2.
 */
package com.torlavel.social.model.chat

enum class ChatNoticeType(val value: Int) {
    FirstTarot(1),
    ToPublish(2)
}
