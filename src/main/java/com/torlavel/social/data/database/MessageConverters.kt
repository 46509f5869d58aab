/*
 * Room type converters that store message-related objects as JSON text through the shared
 * convertGson instance, and store the status as its Int value. Each object pair maps null to null
 * in both directions, so an empty column stays SQL NULL rather than the text "null". List reads
 * pass a TypeToken so Gson knows the element type. The status pair is non-nullable and never fails
 * on an unknown number.
 */
package com.torlavel.social.data.database

import androidx.room.TypeConverter
import app.social.model.AgentColor
import app.chat.model.ConveyedMsg
import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import app.chat.model.ToolMsg
import com.torlavel.social.model.chat.MessageStatus
import com.google.gson.reflect.TypeToken

class MessageConverters {
    // AgentColor 转换器
    @TypeConverter
    fun fromAgentColor(agentColor: AgentColor?): String? {
        return agentColor?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toAgentColor(jsonString: String?): AgentColor? {
        return jsonString?.let { convertGson.fromJson(it, AgentColor::class.java) }
    }

    // ConveyedMsg 转换器
    @TypeConverter
    fun fromConveyedMsg(conveyedMsg: ConveyedMsg?): String? {
        return conveyedMsg?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toConveyedMsg(conveyedStr: String?): ConveyedMsg? {
        // Gson throws on text that is not valid JSON for the target type, so a corrupted column
        // fails the read instead of yielding null.
        return conveyedStr?.let { convertGson.fromJson(it, ConveyedMsg::class.java) }
    }

    // Emoji 转换器
    @TypeConverter
    fun fromEmoji(emoji: Emoji?): String? {
        return emoji?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toEmoji(emojiStr: String?): Emoji? {
        return emojiStr?.let { convertGson.fromJson(it, Emoji::class.java) }
    }

    // ReplyMsg 转换器
    @TypeConverter
    fun fromReplyMsg(replyMsg: ReplyMsg?): String? {
        return replyMsg?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toReplyMsg(jsonString: String?): ReplyMsg? {
        return jsonString?.let { convertGson.fromJson(it, ReplyMsg::class.java) }
    }

    // ToolMsg 转换器
    @TypeConverter
    fun fromTool(tool: ToolMsg?): String? {
        return tool?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toToolMsg(toolStr: String?): ToolMsg? {
        return toolStr?.let { convertGson.fromJson(it, ToolMsg::class.java) }
    }

    // List<String> 转换器
    @TypeConverter
    fun fromStringList(list: List<String>?): String? {
        return list?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toStringList(jsonString: String?): List<String>? {
        if (jsonString == null) return null
        // The anonymous TypeToken subclass keeps List<String> at runtime; a raw List class would
        // leave Gson without the element type.
        val listType = object : TypeToken<List<String>>() {}.type
        return convertGson.fromJson(jsonString, listType)
    }

    // MessageStatus 转换器
    @TypeConverter
    fun fromMessageStatus(status: MessageStatus): Int {
        // The stored number comes from the enum's own value, not its ordinal, so reordering the
        // constants keeps old rows readable.
        return status.value
    }

    @TypeConverter
    fun toMessageStatus(status: Int): MessageStatus {
        // A stored number with no entry in MessageStatus.map, for example one written by a newer
        // status, is read as SENT rather than throwing.
        return MessageStatus.map.getOrDefault(status, MessageStatus.SENT)
    }
}
