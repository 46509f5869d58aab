package app.social.model

import com.torlavel.social.ui.screens.taranet.widget.CardData
import serialization.JsonKey

/**
 * Feed card holding one demand with its owner's profile and agent. expireTime is kept as received;
 * this class never checks it.
 */
data class DemandFeedCard(
    @JsonKey("card_id")
    val cardId: String,
    @JsonKey("demand")
    val demand: UserDemand,
    @JsonKey("owner_profile")
    val ownerProfile: UserProfile,
    @JsonKey("owner_agent")
    val ownerAgent: AgentConfig,
    @JsonKey("rec_content")
    val recContent: String,
    @JsonKey("draft_message")
    val draftMessage: String,
    @JsonKey("batch_id")
    val batchId: String,
    @JsonKey("expire_time")
    val expireTime: Long,
    ) : CardData {
    /**
     * Identifies the card to CardData by cardId alone, so two cards sharing an id count as one
     * whatever their other fields.
     */
    override val primaryKey: String
        get() = cardId

    override fun toString(): String {
        return "DemandFeed(cardId=$cardId, demand=$demand, ownerProfile=$ownerProfile, ownerAgent=$ownerAgent, recContent=$recContent, draftMessage=$draftMessage, batchId=$batchId, expireTime=$expireTime)"
    }
}
