/*
 * Shows one Os entry as a large card: setOsData remembers the entry, loads its status image with
 * Glide over a placeholder, fills in the name, an HH:mm time and the text, and toggles the
 * description block and the unread dot. Tapping anywhere on the card calls the callback set
 * through setOnCardClickListener, which receives no argument.
 */
package com.torlavel.chat.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.torlavel.chat.R
import com.torlavel.chat.entity.Os

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OsBigCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val avatarView: ImageView
    private val nameView: TextView
    private val timeView: TextView
    private val contentView: TextView
    private val unreadIndicator: View
    private val unreadLayout: ConstraintLayout
    private val descLayout: LinearLayout
    
    var currentOs: Os? = null
        private set

    private var likeClickListener: ((Os) -> Unit)? = null
    private var dislikeClickListener: ((Os) -> Unit)? = null
    private var cardClickListener: (() -> Unit)? = null

    init {
        // Attaches the inflated layout directly under this FrameLayout, so the findViewById calls
        // below search it; they must run after inflation, and each !! throws if the layout lacks
        // that id.
        LayoutInflater.from(context).inflate(R.layout.view_os_big_card, this, true)

        avatarView = findViewById(R.id.iv_avatar)!!
        nameView = findViewById(R.id.tv_name)!!
        timeView = findViewById(R.id.tv_time)!!
        contentView = findViewById(R.id.tv_content)!!
        unreadIndicator = findViewById(R.id.view_unread_indicator)!!
        unreadLayout = findViewById(R.id.ll_unread)!!
        descLayout = findViewById(R.id.ll_big_card_desc)!!

        setupClickListener()
    }

    private fun setupClickListener() {
        // The listener field is read at tap time, so a listener set after construction still takes
        // effect; with none set, a tap does nothing.
        setOnClickListener {
            cardClickListener?.invoke()
        }
    }

    private fun formatTime(timestamp: Long): String {
        // osTime is treated as seconds and scaled to milliseconds, so 90 becomes 90000 ms; the
        // result uses the device's default time zone and shows only hour and minute, with no date.
        val date = Date(timestamp * 1000)
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        return format.format(date)
    }

    fun setOnCardClickListener(listener: () -> Unit) {
        cardClickListener = listener
    }

    fun setOnDislikeClickListener(listener: (Os) -> Unit) {
        dislikeClickListener = listener
    }

    fun setOnLikeClickListener(listener: (Os) -> Unit) {
        likeClickListener = listener
    }

    fun setOsData(os: Os, hasUnread: Boolean = false) {
        // Kept so callers can read back which entry the card currently shows.
        currentOs = os
        Glide.with(context)
            .load(os.statusImgUrl)
            .placeholder(R.drawable.ic_heart_flow)
            .into(avatarView)
        nameView.text = os.statusName
        timeView.text = formatTime(os.osTime)
        contentView.text = os.os ?: ""
        // Null text is shown as empty, and the whole description block is hidden for null or empty
        // text so no blank area is left.
        descLayout.visibility = if(os.os.isNullOrEmpty()) GONE else VISIBLE
        
        unreadIndicator.visibility = if (hasUnread) VISIBLE else GONE
    }
}
