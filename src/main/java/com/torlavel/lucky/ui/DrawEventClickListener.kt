/*
 * One click listener serves two screens, chosen by type. Type 0 treats target as
 * DrawCardGeneralFragment, posts the chosen cards on the event bus and closes its activity. Any
 * other value treats target as DebugActivity and shows a three-item dialog handled by
 * TarotGuideTestListener. The target must match the type, or the cast throws ClassCastException.
 */
package com.torlavel.lucky.ui

import bus.BusUtils
import android.app.AlertDialog
import android.view.View
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotSpreadType
import com.syrara.tara.ui.DebugActivity
import com.syrara.tara.ui.TarotGuideTestListener

/**
 * 共用的点击监听器，通过 [type] 区分：
 * 0 - 确认选牌；其他 - 调试入口（塔罗引导弹窗测试）。
 */
class DrawEventClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // 确认按钮
                // 点击完成选牌：
                // 1. 根据当前的牌阵类型，对卡牌列表进行必要的顺序调整；
                // 2. 通过事件总线发送 "EVENT_DRAW_CARD" 事件；
                // 3. 关闭当前页面。
                (target as DrawCardGeneralFragment).apply {
                    // A null LiveData value becomes an empty list, so an empty list is posted
                    // rather than nothing.
                    val cardList = viewModel.selectCardCount.value ?: emptyList()
                    val tarotCardList: List<TarotCard> = when (spreadType) {
                        // Example: [A, B, C, D] becomes [B, A, C], so only the first three cards
                        // are kept. Lists with fewer than three cards pass through unchanged.
                        TarotSpreadType.HolyTriangle -> {
                            // 圣三角牌阵：交换前两张牌的顺序。
                            if (cardList.size < 3) cardList
                            else listOf(cardList[1],cardList[0], cardList[2])
                        }
                        else -> {
                            // 其他牌阵下直接使用原始顺序。
                            cardList
                        }
                    }

                    // The cards are posted before the activity is finished.
                    BusUtils.get("EVENT_DRAW_CARD")
                        .post(tarotCardList)

                    // If the fragment is already detached, activity is null and nothing is closed.
                    activity?.finish()
                }
            }

            else -> {
                // 调试入口：塔罗引导弹窗测试
                val debugActivity = target as DebugActivity
                AlertDialog.Builder(debugActivity)
                    .setTitle("塔罗引导弹窗测试")
                    .setItems(
                        arrayOf("查看引导状态", "显示引导弹窗", "重置引导状态"),
                        TarotGuideTestListener(debugActivity)
                    )
                    .show()
            }
        }
    }
}
