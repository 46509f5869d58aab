/*
 * Holds one feed card that pairs a user demand with its owner's profile and agent config, plus
 * recommendation text, a draft message, a batch id and an expiry time. Gson binds each field to
 * the snake_case JSON key in its annotation.
 */
package app.social.model

import com.torlavel.social.ui.screens.taranet.widget.CardData
import com.google.gson.annotations.SerializedName

data class DemandFeedCard(
    @SerializedName("card_id")
    val cardId: String,
    @SerializedName("demand")
    val demand: UserDemand,
    @SerializedName("owner_profile")
    val ownerProfile: UserProfile,
    @SerializedName("owner_agent")
    val ownerAgent: AgentConfig,
    @SerializedName("rec_content")
    val recContent: String,
    @SerializedName("draft_message")
    val draftMessage: String,
    @SerializedName("batch_id")
    val batchId: String,
    @SerializedName("expire_time")
    val expireTime: Long,
    ) : CardData {
    /**
     * For CardData users, a card's identity is its cardId alone, so two cards with the same cardId
     * share a key even if their other fields differ.
     */
    override val primaryKey: String
        get() = cardId

    /**
     * Replaces the data-class default output and prints under the label DemandFeed.
     */
    override fun toString(): String {
        return "DemandFeed(cardId=$cardId, demand=$demand, ownerProfile=$ownerProfile, ownerAgent=$ownerAgent, recContent=$recContent, draftMessage=$draftMessage, batchId=$batchId, expireTime=$expireTime)"
    }
}
