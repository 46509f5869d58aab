/*
 * EasyAdapter that inflates every row of the given mutable item list from one layout resource id.
 */
package com.android.basiclib.ext

import com.lxj.easyadapter.EasyAdapter
import com.lxj.easyadapter.ViewHolder

internal class RecyclerViewExtKtBindData1(
    data: MutableList<Any>,
    viewHolderLayoutResId: Int
) : EasyAdapter<Any>(data, viewHolderLayoutResId) {
    override fun bind(holder: ViewHolder, item: Any, position: Int) {

    }


}
