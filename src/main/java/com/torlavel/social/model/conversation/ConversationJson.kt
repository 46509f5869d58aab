/*
 * Builds the Gson instances that decode conversation models. Each integer-coded enum goes through
 * IntValueEnumAdapter with its own fallback constant, and ConversationContent goes through its own
 * adapter. buildGson adds a ChatState deserializer on top of this shared builder. That
 * deserializer first decodes ChatState with chatStateDelegateGson, which lacks the ChatState
 * adapter, and then inspects the raw JSON to flag which counters and flags were present with the
 * right primitive type. The delegate must lack that adapter, or decoding would re-enter the same
 * adapter without end.
 */
package com.torlavel.social.model.conversation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * 会话模型的 JSON 构造
 *
 * 为 Conversation 等模型构建 Gson 实例，用于反序列化
 */
object ConversationJson {

    /**
     * Created once on first use and reused by every ChatState decode; it holds only the base
     * adapters.
     */
    internal val chatStateDelegateGson = lazy { baseBuilder().create() }

    /**
     * Each call builds a new Gson, and the ChatState adapter is registered only here, never in
     * baseBuilder.
     */
    fun buildGson(base: Gson = Gson()): Gson {
        return baseBuilder()
            .registerTypeAdapter(ChatState::class.java, ChatStatePresenceAdapter)
            .create()
    }

    // region helpers

    private fun baseBuilder(): GsonBuilder {
        // Each enum adapter gets the constants, the code getter and a fallback constant. Most
        // fallbacks are Unknown, but AgentType uses Social, ConversationMessageStatus uses Normal
        // and the page direction uses Backward.
        return GsonBuilder()
            .registerTypeAdapter(ConversationContent::class.java, ConversationMessageContentAdapter)
            .registerTypeAdapter(
                InboxType::class.java,
                IntValueEnumAdapter(InboxType.values(), InboxType::value, InboxType.Unknown),
            )
            .registerTypeAdapter(
                InboxItemState::class.java,
                IntValueEnumAdapter(InboxItemState.values(), InboxItemState::value, InboxItemState.Unknown),
            )
            .registerTypeAdapter(
                SessionKind::class.java,
                IntValueEnumAdapter(SessionKind.values(), SessionKind::value, SessionKind.Unknown),
            )
            .registerTypeAdapter(
                ConversationSenderType::class.java,
                IntValueEnumAdapter(ConversationSenderType.values(), ConversationSenderType::value, ConversationSenderType.Unknown),
            )
            .registerTypeAdapter(
                ConversationMessageType::class.java,
                IntValueEnumAdapter(ConversationMessageType.values(), ConversationMessageType::value, ConversationMessageType.Unknown),
            )
            .registerTypeAdapter(
                ConversationMessageStatus::class.java,
                IntValueEnumAdapter(ConversationMessageStatus.values(), ConversationMessageStatus::value, ConversationMessageStatus.Normal),
            )
            .registerTypeAdapter(
                MessageTriggerScene::class.java,
                IntValueEnumAdapter(MessageTriggerScene.values(), MessageTriggerScene::value, MessageTriggerScene.Unknown),
            )
            .registerTypeAdapter(
                AgentType::class.java,
                IntValueEnumAdapter(AgentType.values(), AgentType::value, AgentType.Social),
            )
            .registerTypeAdapter(
                RelationStage::class.java,
                IntValueEnumAdapter(RelationStage.values(), RelationStage::value, RelationStage.Unknown),
            )
            .registerTypeAdapter(
                ConversationPushType::class.java,
                IntValueEnumAdapter(ConversationPushType.values(), ConversationPushType::value, ConversationPushType.Unknown),
            )
            .registerTypeAdapter(
                ConversationMessagePageDirection::class.java,
                IntValueEnumAdapter(ConversationMessagePageDirection.values(), ConversationMessagePageDirection::value, ConversationMessagePageDirection.Backward),
            )
    }

    // 解析 ChatState，并记录各计数/状态字段在原始 JSON 中是否以正确类型出现
    private object ChatStatePresenceAdapter : JsonDeserializer<ChatState> {
        override fun deserialize(
            element: JsonElement?,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): ChatState {
            val delegate = chatStateDelegateGson.value
            // Fields missing from the JSON come back null here, so members and previews are
            // swapped for empty lists below.
            val base = delegate.fromJson(element, ChatState::class.java)
            // obj is null when the element is absent or is not an object, and then every presence
            // flag is false.
            val obj = element?.takeIf { it.isJsonObject }?.asJsonObject
            val members = base.members ?: emptyList()
            val previews = base.previewMessages ?: emptyList()
            // A flag is true only for a primitive of the expected kind. For example, "read_seq": 0
            // gives true, while "read_seq": "5" or null gives false, so a real zero is told apart
            // from a missing field.
            return ChatState.withMembersAndPreviews(
                base = base,
                members = members,
                previewMessages = previews,
                readSeqProvided = obj.isNumberMember("read_seq"),
                lastSeqProvided = obj.isNumberMember("last_seq"),
                unreadCountProvided = obj.isNumberMember("unread_count"),
                hasUnreadProvided = obj.isBooleanMember("has_unread"),
                markedUnreadProvided = obj.isBooleanMember("marked_unread"),
            )
        }
    }

    /**
     * Tests the member's JSON type rather than Gson's lenient conversion, so a quoted number
     * counts as absent.
     */
    private fun JsonObject?.isNumberMember(name: String): Boolean {
        val primitive = this?.get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        return primitive?.isNumber == true
    }

    /**
     * Same test for booleans: "true" written as a string yields false.
     */
    private fun JsonObject?.isBooleanMember(name: String): Boolean {
        val primitive = this?.get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        return primitive?.isBoolean == true
    }

    // endregion
}
