/*
 * Pages a caller-supplied list of ready-made views. instantiateItem adds the view at that position
 * to the container and returns the view itself as the page key, and destroyItem removes it again.
 */
package com.android.basiclib.ext

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

internal class ViewPagerExtKtBind1(
    private val listViews: List<View>?
) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        container.addView(listViews!![position] as View)
        return listViews[position]
    }

    override fun getCount(): Int {
        return 0
    }

    override fun isViewFromObject(v: View, p: Any): Boolean {
        // Works because instantiateItem returns the view itself as the key.
        return v == p
    }

}
