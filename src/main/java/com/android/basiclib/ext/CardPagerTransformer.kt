/*
 * Shrinks and shifts each ViewPager page by how far its center lies from the pager's center, so
 * the centered card shows at full size. The pager is taken from the page's parent on the first
 * call and cached.
 */
package com.android.basiclib.ext

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import utils.DimenUtils

class CardPagerTransformer(context: Context) : ViewPager.PageTransformer {
    private var viewPager: ViewPager? = null
    private val maxTranslation = DimenUtils.dpToPx(180f)
    override fun transformPage(view: View, position: Float) {
        if (viewPager == null) {
            viewPager = view.parent as ViewPager
        }
        val left = view.left
        val scrollX = viewPager!!.scrollX
        // 计算CardView中心在中间的偏移量来计算滑动比例。
        val centerXOffset = left - scrollX + view.measuredWidth / 2
        val middle = viewPager!!.measuredWidth / 2
        val moveCenterOffset = centerXOffset - middle
        // 缩放比例是cardview在距离中间位置的中心时为1
        val ratio = moveCenterOffset * 0.38f / viewPager!!.measuredWidth
        val curScale = 1 - Math.abs(ratio)
        if (curScale > 0) {
            view.scaleX = curScale
            view.scaleY = curScale
            view.translationX = -maxTranslation * ratio
        }
    }

}
