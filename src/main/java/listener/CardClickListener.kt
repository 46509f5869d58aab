/*
 * Click listener bound to a fixed card position, forwarding each click to the adapter.
 */
package listener

import android.view.View
import com.torlavel.lucky.adapter.FanCardListAdapter

/**
 * 扇形牌列表中一张牌的点击：把牌的位置交给适配器的点击回调
 */
class CardClickListener(
    private val adapter: FanCardListAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(position)
    }
}
