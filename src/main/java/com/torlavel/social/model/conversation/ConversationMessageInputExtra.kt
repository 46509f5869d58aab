package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * 消息输入扩展
 */
data class ConversationMessageInputExtra(
    @u3007Ooo("memory_status")
    val memoryStatus: Int? = null,

    @u3007Ooo("superpower")
    val superpower: Int? = null,

    @u3007Ooo("trigger_scene")
    val triggerScene: MessageTriggerScene? = null
)
