/*
 * Takes untyped target and argument and casts them per kind, so a kind paired with the wrong
 * objects fails with ClassCastException when run.
 */
package runnables

import androidx.camera.core.Oo8
import com.aliyun.emas.apm.components.b
import com.aliyun.emas.apm.events.Event
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.R
import com.torlavel.lucky.ui.DrawCardLuckFragment
import com.torlavel.lucky.util.CardManager

/**
 * 按 kind 分发的任务：0 处理事件，其他值为抽到的塔罗牌加载图片并播放缩放动画
 */
class TarotCardRunnable(
    private val kind: Int,
    private val target: Any,
    private val argument: Any
) : Runnable {

  override fun run() {
    when (kind) {
      0 -> b.a(target as Map.Entry<String, Number>, argument as Event)
      else -> {
        val mFragment = target as DrawCardLuckFragment
        val ivCard = argument as ImageView
        // Bails out before any view work when the run happens after the fragment has detached or
        // released its binding.
        if (!mFragment.isAdded || mFragment._binding == null) {
          return // Fragment 已分离或视图已销毁
        }
        val drawnCard = mFragment.drawnCard
        // Without a drawn card, the image and rotation are left as they were, but the scale
        // animation below still runs.
        if (drawnCard != null) {
          val cardDrawable = CardManager.loadCardDrawable(
              mFragment.requireContext(),
              drawnCard.name
          )
          if (cardDrawable != null) {
            ivCard.setImageDrawable(cardDrawable) // 加载卡牌图片
          } else {
            ivCard.setImageResource(R.drawable.tarot) // 没有对应图片则使用默认图片
          }
          // Rotation is set in both branches so a view that was turned 180° earlier is reset for
          // an upright card.
          if (TarotDirection.Reversed == drawnCard.direction) {
            ivCard.setRotation(180f) // 逆位旋转 180 度显示
          } else {
            ivCard.setRotation(0f) // 正位显示
          }
        }
        // The scale is placeholder width over the card's layout width; for example, 300 px over
        // 200 px gives 1.5, animated over 300 ms.
        ivCard.animate()
            .scaleX(mFragment.mBinding.viewCardPlaceholder.getWidth().toFloat() / ivCard.getLayoutParams().width)
            .setDuration(300)
            .withEndAction(Oo8(1, mFragment, ivCard))
            .start()
      }
    }
  }
}
