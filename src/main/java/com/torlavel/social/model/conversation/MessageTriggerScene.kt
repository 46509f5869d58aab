/*
 * Gson writes each scene as its SerializedName label, not its constant name.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 消息的触发场景，序列化为数字编号。
 */
enum class MessageTriggerScene(val value: Int) {
    /**
     * Keep each label equal to its value.
     */
    @SerializedName("0") Unknown(0),
    @SerializedName("1") DispatchTara(1),
    @SerializedName("2") QuickEmoji(2),
}
