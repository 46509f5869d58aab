/*
 * A click listener that switches on type. Type 0 starts flipping the selected cards of
 * DrawCardGeneralFragment, beginning with the first card. Any other value shows a restart
 * confirmation on DebugActivity. The target must match the type, or the cast throws.
 */
package com.torlavel.lucky.ui

import android.app.AlertDialog
import android.view.View
import com.syrara.tara.ui.DebugActivity
import com.syrara.tara.ui.RestartAppClickListener

/**
 * 共用的点击监听器，通过 [type] 区分不同的点击行为。
 *
 * @param target 根据 [type] 转型为具体的 [DrawCardGeneralFragment] 或 [DebugActivity]。
 * @param type 监听器的业务类型标识：
 *             0 - 翻开选中的卡牌
 *             其他 - 调试入口（切换环境后的重启确认对话框）
 */
class TarotClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // 已经在翻牌中则忽略重复点击，防止动画叠加。
                (target as DrawCardGeneralFragment).apply {
                    // apply is inline, so this return leaves onClick itself.
                    if (isFlipping) return

                    // On null, return@apply exits before isFlipping is set, so a later click can
                    // try again.
                    val snapshot = (viewModel.selectCardCount.value ?: emptyList()).copyIfThreeCards() ?: return@apply
                    // Set before any animation starts, so clicks during the sequence are dropped
                    // by the check above.
                    isFlipping = true

                    // 翻开第一张卡，结束后继续后续的翻牌序列。
                    scaleCardOut(1, snapshot[0]) {
                        // The rest of the sequence uses the snapshot taken at click time rather
                        // than re-reading the view model.
                        startFlipCardsSequence1(snapshot)
                    }
                }
            }

            else -> {
                // 调试入口：切换环境后提示重启应用。
                val activity = target as DebugActivity
                // The cancel button has no listener, so tapping it only dismisses the dialog.
                AlertDialog.Builder(activity)
                    .setTitle("重启应用")
                    .setMessage("切换环境后需要重启应用才能生效，是否立即重启？")
                    .setPositiveButton("重启", RestartAppClickListener(activity))
                    .setNegativeButton("取消", null)
                    .show()
            }
        }
    }
}
