package com.torlavel.social.autoconnect

import com.torlavel.social.viewmodel.discover.UserFeedUiModel
import app.social.model.Moment

/**
 * 把 [moments] 中 [momentId] 的下标映射为 feed 列表中的条目下标：
 * 前面先有 1 项，[UserFeedUiModel.skillCard] 存在时再多 1 项；找不到时返回 null。
 */
object AutoConnectFeedPositions {
fun momentIndexInFeed(
    feed: UserFeedUiModel,
    moments: List<Moment>,
    momentId: String,
): Int? {
    val localIdx = moments.indexOfFirst { it.momentId == momentId }
    if (localIdx < 0) return null
    // With a skill card, the first moment lands at index 2: one leading item, plus the card, plus
    // local index 0.
    return 1 + (if (feed.skillCard != null) 1 else 0) + localIdx
}
}
