/*
 * Starts the draw from the shuffle screen: it does nothing while shuffling, stops any shake, opens
 * the draw page with the spread type and closes the shuffle screen.
 */
package com.torlavel.lucky.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class StartDrawClickListener(private val activity: ShuffleCardsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 直接跳转到下一页
        if (activity.isShuffling) return
        // 取消摇动动画
        if (activity.isShaking) {
            activity.cardViews.forEach { it.animate().cancel() }
            // This clears every pending callback on the root view's handler, not only the shake
            // callbacks.
            activity.mBinding.root.handler?.removeCallbacksAndMessages(null)
            activity.isShaking = false
        }
        // 传递牌阵类型
        ARouter.getInstance().build("/lucky/draw_card/page")
            .withInt("tarotSpreadType", activity.tarotSpreadType)
            .navigation()
        activity.finish()
    }
}
