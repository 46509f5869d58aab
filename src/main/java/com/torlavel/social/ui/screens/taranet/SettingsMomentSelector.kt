/*
 * Records which card's settings should open by writing its moment ID into shared state.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import app.social.model.MomentFeedCardUiModel

/** 设置选择器：记录要打开设置的卡片 ID。 */
internal class SettingsMomentSelector(
    private val settingsMomentId: MutableState<String?>
    ) : (MomentFeedCardUiModel) -> Unit {
    override fun invoke(card: MomentFeedCardUiModel) {
        // Each selection overwrites the previous ID.
        settingsMomentId.value = card.moment.momentId
    }
}
