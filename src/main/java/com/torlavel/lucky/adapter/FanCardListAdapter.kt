/*
 * Renders a fixed number of identical card-back images whose later positions stack above earlier
 * ones. Positions in hiddenPositions stay in the layout but are invisible and unclickable. Each
 * visible card gets a click listener that receives this adapter and its position.
 */
package com.torlavel.lucky.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torlavel.lucky.R
import listener.CardClickListener

//@formatter:off
class FanCardListAdapter(private val itemCount: Int, val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changes take effect only when the affected items are rebound, so callers must notify the
     * adapter.
     */
    val hiddenPositions = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val imageView = ImageView(parent.context).apply {
            // This is a pixel size despite the name, and height is 1.72 times width, so 100px
            // gives 172px.
            val sizeDp = 1.0f * parent.context.resources.getDimensionPixelSize(R.dimen.tarot_card_normal_size)
            val size = sizeDp.toInt()
            layoutParams = ViewGroup.LayoutParams(size, (size * 1.72f).toInt())
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ImageViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageHolder = holder as ImageViewHolder
        // INVISIBLE rather than GONE keeps the slot, so neighbouring cards do not shift.
        if (hiddenPositions.contains(position)) {
            imageHolder.itemView.visibility = View.INVISIBLE
            imageHolder.itemView.isClickable = false
        } else {
            imageHolder.itemView.visibility = View.VISIBLE
            imageHolder.imageView.setImageResource(R.drawable.tarot)
            imageHolder.imageView.alpha = 1.0f
            // 设置点击事件（只对正常卡片有效）
            imageHolder.itemView.isClickable = true
            // Rebinding replaces the listener on a recycled view, so the click reports the current
            // position.
            imageHolder.itemView.setOnClickListener(CardClickListener(this, position))
        }

        // 关键：z轴顺序（每个item单独的变量）
        imageHolder.itemView.z = position.toFloat()
    }

    override fun getItemCount(): Int = itemCount

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
