/*
 * Pairs a timeline share spec with the optional skill card and demand used for its thumbnail.
 */
package com.torlavel.social.share.wechat

import app.social.model.SkillCard
import app.social.model.UserDemand

data class WeChatTimelineSharePreparation(
    val shareSpec: WeChatTimelineShareSpec,
    val thumbnailSkillCard: SkillCard?,
    val thumbnailDemand: UserDemand?,
)
