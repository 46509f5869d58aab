/*
 * Generates conversation action IDs from random UUIDs.
 */
package com.torlavel.social.di

import com.torlavel.social.data.conversation.ConversationActionIdFactory
import java.util.UUID

/** 作用：使用 Java UUID 生成会话动作 ID。 */
object UuidActionIdFactory : ConversationActionIdFactory {
    /**
     * Each call returns a new random version-4 UUID string.
     */
    override fun create(): String = UUID.randomUUID().toString()
}
