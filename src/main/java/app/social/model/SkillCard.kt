package app.social.model

import serialization.JsonKey

/**
 * One page of skills; total is read as is and never checked against the list size.
 */
data class SkillCard(
    @JsonKey("title")
    val title: String,
    @JsonKey("skills")
    val skills: List<Skill>,
    @JsonKey("skill_cursor")
    val skillCursor: String,
    @JsonKey("total")
    val total: Int,
    @JsonKey("color")
    val color: String? = null,
    @JsonKey("processing_record_id")
    val processingRecordId: String? = null,
    @JsonKey("addition_remain_cnt")
    val remainCount: Int = 0
)
