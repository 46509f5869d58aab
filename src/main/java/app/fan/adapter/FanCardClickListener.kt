/*
 * Forwards a click on a card view to the adapter's onItemClick callback, passing the position
 * fixed at construction.
 */
package app.fan.adapter

import android.view.View
import com.torlavel.lucky.adapter.FanCardListAdapter

/**
 * 简单的item点击监听器类
 */
class FanCardClickListener(val adapter: FanCardListAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick.invoke(position)
    }
}
