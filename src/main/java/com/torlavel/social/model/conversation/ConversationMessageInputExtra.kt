package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 消息输入扩展
 */
data class ConversationMessageInputExtra(
    @SerializedName("memory_status")
    val memoryStatus: Int? = null,

    @SerializedName("superpower")
    val superpower: Int? = null,

    @SerializedName("trigger_scene")
    val triggerScene: MessageTriggerScene? = null
)
