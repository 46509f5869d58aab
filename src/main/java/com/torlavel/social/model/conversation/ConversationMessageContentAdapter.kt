/*
 * Converts each ConversationContent variant to and from Gson JSON. serialize writes a root object
 * with one key per variant, and some variants are wrapped in a nested object. deserialize checks
 * the root keys in a fixed order (text, image, emoji, card, conveyed) and returns the first match.
 * Each field accepts both snake_case and camelCase names, and both wrapped and flat layouts. A
 * required field that is missing, or input that is not an object, yields ConversationEmpty. A
 * nested list or share object that cannot be decoded through the context becomes an empty list or
 * null, so the rest of the message still decodes.
 */
package com.torlavel.social.model.conversation

import app.chat.model.TaraNetAnswer
import app.chat.model.TarotCardV2
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Stateless singleton that implements both Gson directions for ConversationContent.
 */
internal object ConversationMessageContentAdapter :
    JsonSerializer<ConversationContent>,
    JsonDeserializer<ConversationContent> {

    /**
     * Builds one root object. Each variant adds exactly one key holding its payload.
     */
    override fun serialize(
        src: ConversationContent?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val root = JsonObject()
        when (src) {
            is ConversationContent.ConversationText -> {
                // Text is nested, as in {"text":{"text":"hi"}}. deserialize accepts this form and
                // also a bare string under "text".
                val textNode = JsonObject().apply {
                    addProperty("text", src.text)
                }
                root.add("text", textNode)
            }

            is ConversationContent.ConversationImage -> {
                val imageNode = JsonObject().apply {
                    addProperty("img_id", src.imageId)
                    addProperty("orig_url", src.imageUrl)
                    addProperty("thumb_url", src.thumbUrl)
                    addProperty("width", src.width)
                    addProperty("height", src.height)
                }
                // Image data is wrapped twice: {"image":{"image":{...}}}. deserialize unwraps the
                // inner object when it is present and otherwise reads the outer one.
                root.add("image", JsonObject().apply {
                    add("image", imageNode)
                })
            }

            is ConversationContent.ConversationEmoji -> {
                val emojiNode = JsonObject().apply {
                    addProperty("emoji_id", src.emojiId)
                    addProperty("name", src.name)
                    addProperty("emoji_url", src.emojiUrl)
                    // The quick_reply key is always written and holds JSON null when quickReply is
                    // null. deserialize only counts a JSON boolean, so null reads back as false.
                    add("quick_reply", src.quickReply?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
                }
                root.add("emoji", JsonObject().apply {
                    add("emoji", emojiNode)
                })
            }

            is ConversationContent.ConversationCard -> {
                val cardNode = JsonObject().apply {
                    addProperty("card_type", src.cardType)
                    addProperty("card_id", src.cardId)
                    // A share payload takes precedence. The run branch executes only when share is
                    // null, because add returns Unit and so let never yields null.
                    src.share?.let {
                        add("share", context.serialize(it))
                    } ?: run {
                        // At most one of tara_action or tara_tool is written, chosen in this
                        // order: valid action, then TaraNet, then supported tarot. If none
                        // applies, the card holds only card_type and card_id.
                        if (src.isTaraActionValid()) {
                            add("tara_action", JsonObject().apply {
                                addProperty("text", src.taraActionText)
                                src.taraActionType?.let { addProperty("action_type", it) }
                            })
                        } else if (src.isTaraNetMessage()) {
                            add("tara_tool", JsonObject().apply {
                                // default tool type for TaraNet cards
                                addProperty("tool_type", src.toolType ?: 40)
                                addProperty("tool_name", src.toolName ?: "TaraNet")
                                src.toolCallId?.let { addProperty("tool_call_id", it) }
                                // The result object is also written when answers exist but
                                // isTaraNetResult is false. deserialize sets isTaraNetResult from
                                // the presence of this object, so such a card reads back with the
                                // flag set to true.
                                if (src.isTaraNetResult || src.taraNetAnswers.isNotEmpty()) {
                                    add("tara_net_result", JsonObject().apply {
                                        add("answers", context.serialize(src.taraNetAnswers))
                                    })
                                }
                            })
                        } else if (src.isSupported()) {
                            add("tara_tool", JsonObject().apply {
                                // default tool type for Tarot cards
                                addProperty("tool_type", src.toolType ?: 1)
                                addProperty("tool_name", src.toolName ?: "Tarot")
                                src.toolCallId?.let { addProperty("tool_call_id", it) }
                                addProperty("tarot_question", src.tarotQuestion)
                                addProperty("tarot_spread", src.tarotSpread)
                                // The cards are delegated to the context, so their shape depends
                                // on how TarotCardV2 is serialized there.
                                add("tarot_cards", context.serialize(src.tarotCards))
                            })
                        }
                    }
                }
                root.add("card", cardNode)
            }

            is ConversationContent.ConversationConveyed -> {
                root.add("conveyed", JsonObject().apply {
                    addProperty("title", src.title)
                    // The messages list is serialized through the context as "msg_list", which is
                    // the key deserialize tries first.
                    add("msg_list", context.serialize(src.messages))
                    addProperty("session_id", src.sessionId)
                })
            }

            // Empty content and null content both produce {}. {} has none of the known keys, so it
            // deserializes back to ConversationEmpty.
            ConversationContent.ConversationEmpty, null -> {}
        }
        return root
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ConversationContent {
        // A null element, an array, a primitive or JSON null all return ConversationEmpty instead
        // of throwing.
        val root = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return ConversationContent.ConversationEmpty
        // Key checks run in order and each one returns. An object carrying both "text" and "card"
        // is therefore read as text.
        if (root.has("text")) {
            val textNode = root.get("text")
            val text = textNode.asStringOrNull()
                ?: textNode.asJsonObjectOrNull()?.get("text")?.asStringOrNull()
                ?: return ConversationContent.ConversationEmpty
            return ConversationContent.ConversationText(text)
        }
        if (root.has("image")) {
            val imageObj = root.get("image").asJsonObjectOrNull() ?: return ConversationContent.ConversationEmpty
            // Falls back to the outer object itself when there is no nested "image" object, so
            // flat payloads are accepted.
            val image = imageObj.get("image")?.asJsonObjectOrNull() ?: imageObj
            // An image needs a URL. orig_url, url and image_url are tried in that order, and the
            // first non-null value wins.
            val imageUrl = image.get("orig_url")?.asStringOrNull()
                ?: image.get("url")?.asStringOrNull()
                ?: image.get("image_url")?.asStringOrNull()
                ?: return ConversationContent.ConversationEmpty
            val thumbUrl = image.get("thumb_url")?.asStringOrNull() ?: image.get("thumbUrl")?.asStringOrNull()
            // A missing or unreadable dimension becomes 0, so {"orig_url":"u"} gives a 0 by 0
            // image.
            val width = image.get("width")?.asIntOrNull() ?: 0
            val height = image.get("height")?.asIntOrNull() ?: 0
            val imageId = image.get("img_id")?.asStringOrNull() ?: image.get("imgId")?.asStringOrNull()
            return ConversationContent.ConversationImage(imageUrl, thumbUrl, width, height, imageId)
        }
        if (root.has("emoji")) {
            val emojiObj = root.get("emoji").asJsonObjectOrNull() ?: return ConversationContent.ConversationEmpty
            val emoji = emojiObj.get("emoji")?.asJsonObjectOrNull() ?: emojiObj
            val emojiId = emoji.get("emoji_id")?.asStringOrNull() ?: emoji.get("emojiId")?.asStringOrNull()
            // The emoji id is the only required emoji field. Name, URL and quick reply may be
            // absent.
            if (emojiId == null) {
                return ConversationContent.ConversationEmpty
            }
            val emojiName = emoji.get("name")?.asStringOrNull()
            val emojiUrl = emoji.get("emoji_url")?.asStringOrNull() ?: emoji.get("emojiUrl")?.asStringOrNull()
            // Only a JSON boolean true gives true. The string "true", a number, null or a missing
            // key all give false.
            val quickReply = emoji.get("quick_reply")
                ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }
                ?.asBoolean == true
            return ConversationContent.ConversationEmoji(
                emojiId = emojiId,
                name = emojiName,
                emojiUrl = emojiUrl,
                quickReply = quickReply
            )
        }
        if (root.has("card")) {
            val card = root.get("card").asJsonObjectOrNull() ?: return ConversationContent.ConversationEmpty
            // A card without an id is dropped as ConversationEmpty. The card type defaults to 0
            // further down.
            val cardId = card.get("card_id")?.asStringOrNull()
                ?: card.get("cardId")?.asStringOrNull()
                ?: return ConversationContent.ConversationEmpty
            val toolSummary = card.get("tara_tool")?.asJsonObjectOrNull()
                ?: card.get("taraTool")?.asJsonObjectOrNull()
            val actionSummary = card.get("tara_action")?.asJsonObjectOrNull()
                ?: card.get("taraAction")?.asJsonObjectOrNull()
            val share = card.get("share")?.let {
                // A share object that fails to decode becomes null instead of failing the whole
                // message.
                runCatching {
                    context.deserialize<ConversationShareCardContent>(it, ConversationShareCardContent::class.java)
                }.getOrNull()
            }
            val taraNetResult = toolSummary?.get("tara_net_result")?.asJsonObjectOrNull()
                ?: toolSummary?.get("taraNetResult")?.asJsonObjectOrNull()
            // Answers are decoded only from a JSON array. A decode failure becomes an empty list,
            // and a missing result becomes empty through orEmpty.
            val taraNetAnswers = taraNetResult?.get("answers")
                ?.takeIf { it.isJsonArray }
                ?.let { answers ->
                    runCatching {
                        context.deserialize<List<TaraNetAnswer>>(
                            answers,
                            object : TypeToken<List<TaraNetAnswer>>() {}.type
                        )
                    }.getOrDefault(emptyList())
                }
                .orEmpty()
            // The count is null when there is no result object, and otherwise the decoded size.
            // For example, three answers give 3, and a result with malformed answers gives 0.
            val taraNetBadge = taraNetResult?.let { taraNetAnswers.size }
            val tarotDraw = toolSummary?.get("tarot_draw")?.asJsonObjectOrNull()
            // tarot_cards is preferred and tarot_draw.cards is the fallback. If tarot_cards is an
            // array that fails to decode, getOrDefault still yields a non-null empty list, so the
            // fallback is not consulted.
            val tarotCards = toolSummary?.get("tarot_cards")
                ?.takeIf { it.isJsonArray }
                ?.let { cards ->
                    runCatching {
                        context.deserialize<List<TarotCardV2>>(
                            cards,
                            object : TypeToken<List<TarotCardV2>>() {}.type
                        )
                    }.getOrDefault(emptyList())
                }
                ?: tarotDraw?.get("cards")
                    ?.takeIf { it.isJsonArray }
                    ?.let { cards ->
                        runCatching {
                            context.deserialize<List<TarotCardV2>>(
                                cards,
                                object : TypeToken<List<TarotCardV2>>() {}.type
                            )
                        }.getOrDefault(emptyList())
                    }
                ?: emptyList()
            // The tarot question and spread also fall back to tarot_draw's "question" and
            // "spread_type". All tool and action fields stay null when their summary object is
            // absent.
            return ConversationContent.ConversationCard(
                cardId = cardId,
                cardType = card.get("card_type")?.asIntOrNull() ?: card.get("cardType")?.asIntOrNull() ?: 0,
                toolType = toolSummary?.get("tool_type")?.asIntOrNull() ?: toolSummary?.get("toolType")?.asIntOrNull(),
                toolName = toolSummary?.get("tool_name")?.asStringOrNull() ?: toolSummary?.get("toolName")?.asStringOrNull(),
                toolCallId = toolSummary?.get("tool_call_id")?.asStringOrNull() ?: toolSummary?.get("toolCallId")?.asStringOrNull(),
                isTaraNetResult = taraNetResult != null,
                taraNetAnswerCount = taraNetBadge,
                taraNetAnswers = taraNetAnswers,
                tarotQuestion = toolSummary?.get("tarot_question")?.asStringOrNull() ?: tarotDraw?.get("question")?.asStringOrNull(),
                tarotSpread = toolSummary?.get("tarot_spread")?.asIntOrNull() ?: tarotDraw?.get("spread_type")?.asIntOrNull(),
                tarotCards = tarotCards,
                taraActionText = actionSummary?.get("text")?.asStringOrNull(),
                taraActionType = actionSummary?.get("action_type")?.asIntOrNull() ?: actionSummary?.get("actionType")?.asIntOrNull(),
                share = share
            )
        }
        if (root.has("conveyed")) {
            val conveyed = root.get("conveyed").asJsonObjectOrNull() ?: return ConversationContent.ConversationEmpty
            val title = conveyed.get("title")?.asStringOrNull()
            // msg_list is preferred over messages. If msg_list is present but fails to decode, the
            // result is an empty list and messages is not read.
            val messages = conveyed.get("msg_list")?.let {
                runCatching {
                    // The list is decoded with the raw List class, so element types follow the
                    // context's default handling instead of a String type token.
                    context.deserialize<List<String>>(it, List::class.java)
                }.getOrDefault(emptyList())
            } ?: conveyed.get("messages")?.let {
                runCatching {
                    context.deserialize<List<String>>(it, List::class.java)
                }.getOrDefault(emptyList())
            } ?: emptyList()
            val sessionId = conveyed.get("session_id")?.asStringOrNull() ?: conveyed.get("sessionId")?.asStringOrNull()
            return ConversationContent.ConversationConveyed(title, messages, sessionId)
        }
        // An object with none of the recognised keys, including the {} written for empty content,
        // maps to ConversationEmpty.
        return ConversationContent.ConversationEmpty
    }
}
