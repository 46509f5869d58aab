/*
 * RecyclerView adapter for the Os detail list. updateOsList rebuilds a flat item list from the Os
 * entries. getItemViewType maps each item to a view type, onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder fills only the Os rows. Like and reply taps on a row go to the two
 * constructor callbacks with that row's Os.
 */
package com.torlavel.chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.torlavel.chat.R
import com.torlavel.chat.databinding.ItemOsDetailBinding
import com.torlavel.chat.databinding.ItemOsFooterBinding
import com.torlavel.chat.databinding.ItemUnreadDividerBinding
import com.torlavel.chat.entity.Os
import com.torlavel.chat.entity.UserInteractionType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Os详情列表适配器：按时间倒序展示心流，未读与已读之间插入分隔条，末尾为底部栏
 */
class OsDetailAdapter(
    private val onLikeClick: (Os) -> Unit,
    private val onOsReplyClick: (Os) -> Unit
) : RecyclerView.Adapter<OsDetailAdapter.BindingHolder>() {

    /**
     * One holder type serves all rows; the class of its binding tells which layout it holds.
     */
    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /** 列表项：心流、未读分隔条或底部栏 */
    private sealed class Item {
        data class OsItem(val os: Os) : Item()
        object UnreadDivider : Item()
        object Footer : Item()
    }

    /**
     * Each updateOsList call rebuilds this list in full, and adapter positions index straight into
     * it.
     */
    private val items = mutableListOf<Item>()

    /**
     * 更新心流列表；osTime 晚于 lastOpenTime（秒）的为未读，其后插入分隔条
     */
    fun updateOsList(osList: List<Os>?, lastOpenTime: Long?) {
        items.clear()
        val list = osList.orEmpty().sortedByDescending { it.osTime }
        // Sorting newest first puts every unread entry ahead of the read ones, so the unread count
        // is also the index of the first read entry. With no last-open time, nothing counts as
        // unread.
        val unreadCount = if (lastOpenTime == null) 0 else list.count { it.osTime > lastOpenTime }
        // Example: times 300, 100, 200 with lastOpenTime 150 give 300, 200, divider, 100, footer.
        // When every entry is unread, that index is never reached and no divider is added.
        list.forEachIndexed { index, os ->
            if (index == unreadCount && unreadCount > 0) items += Item.UnreadDivider
            items += Item.OsItem(os)
        }
        // An empty list gets no footer, so the adapter then shows no rows at all.
        if (list.isNotEmpty()) items += Item.Footer
        // The whole list is refreshed because items are rebuilt rather than diffed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Item.OsItem -> TYPE_OS
        Item.UnreadDivider -> TYPE_DIVIDER
        Item.Footer -> TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ViewBinding = when (viewType) {
            TYPE_DIVIDER -> ItemUnreadDividerBinding.inflate(inflater, parent, false)
            TYPE_FOOTER -> ItemOsFooterBinding.inflate(inflater, parent, false)
            else -> ItemOsDetailBinding.inflate(inflater, parent, false)
        }
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // Divider and footer rows have fixed layouts and need no binding.
        val item = items[position] as? Item.OsItem ?: return
        // This cast holds because onCreateViewHolder inflates ItemOsDetailBinding for TYPE_OS, the
        // only type that has an OsItem.
        val binding = holder.binding as ItemOsDetailBinding
        val os = item.os
        Glide.with(binding.root)
            .load(os.statusImgUrl)
            .placeholder(R.drawable.ic_heart_flow)
            .into(binding.ivAvatar)
        binding.tvName.text = os.statusName
        // osTime 为秒
        binding.tvTime.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(os.osTime * 1000))
        binding.tvContent.text = os.os.orEmpty()
        // Missing or empty text hides the content view instead of leaving a blank gap.
        binding.tvContent.visibility = if (os.os.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only the LIKE interaction value selects the icon; any other value leaves it unselected.
        binding.ivLike.isSelected = os.userInteractionType == UserInteractionType.LIKE.value
        // The listeners are set again on each bind, so a recycled view calls back with the Os it
        // now shows.
        binding.ivLike.setOnClickListener { onLikeClick(os) }
        binding.ivOsReply.setOnClickListener { onOsReplyClick(os) }
    }

    companion object {
        private const val TYPE_OS = 0
        private const val TYPE_DIVIDER = 1
        private const val TYPE_FOOTER = 2
    }
}
