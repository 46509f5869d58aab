/*
 * Marks a timeline share as ready, carrying a user demand that may be null.
 */
package com.torlavel.social.share.wechat

import app.social.model.UserDemand

data class WeChatTimelineShareReady(
    val userDemand: UserDemand?,
)
