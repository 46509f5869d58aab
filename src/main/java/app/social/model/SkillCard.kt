/*
 * Describes a card that lists skills with a title, a paging cursor, a total count, an optional
 * color, an optional processing record id and a remaining count.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * remainCount is read from the JSON key addition_remain_cnt, so its Kotlin name differs from its
 * wire name.
 */
data class SkillCard(
    @SerializedName("title")
    val title: String,
    @SerializedName("skills")
    val skills: List<Skill>,
    @SerializedName("skill_cursor")
    val skillCursor: String,
    @SerializedName("total")
    val total: Int,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("processing_record_id")
    val processingRecordId: String? = null,
    @SerializedName("addition_remain_cnt")
    val remainCount: Int = 0
)
