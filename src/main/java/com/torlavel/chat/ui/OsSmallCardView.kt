/*
 * Compact card view that inflates its layout into itself and shows an Os's image and name. Callers
 * can overlay a temporary name or avatar on it. The last Os given to setOsData is kept so that
 * hideTemporaryStatus can restore both views from it. Clicks and long clicks go to the optional
 * listener properties.
 */
package com.torlavel.chat.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.torlavel.chat.R
import com.torlavel.chat.entity.Os

/**
 * The small form of the Os card, shown in the chat header. Besides the Os entry it can show a
 * temporary status (such as "typing") that hideTemporaryStatus replaces with the entry again.
 */
class OsSmallCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val avatarView: ImageView
    private val nameView: TextView

    private var currentOs: Os? = null
    private var hasUnread: Boolean = false
    private var showingTemporaryStatus = false

    var onCardClickListener: (() -> Unit)? = null
    var onCardLongClickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_os_small_card, this, true)

        // The inflated layout must contain both ids; otherwise construction throws.
        avatarView = findViewById<ImageView>(R.id.iv_avatar)!!
        nameView = findViewById<TextView>(R.id.tv_name)!!

        setOnClickListener {
            onCardClickListener?.invoke()
        }
        setOnLongClickListener {
            onCardLongClickListener?.invoke()
            // The long press counts as handled only when a listener is set; without one, the event
            // is reported as not consumed.
            onCardLongClickListener != null
        }
    }

    fun setOsData(os: Os, hasUnread: Boolean = false) {
        currentOs = os
        this.hasUnread = hasUnread
        // New data always ends a temporary status.
        showingTemporaryStatus = false
        showOs(os)
    }

    /** Shows a temporary status text in place of the Os name. */
    fun setNameText(text: String) {
        // Either setter marks the whole card as temporary, while the other view keeps what it
        // showed.
        showingTemporaryStatus = true
        nameView.text = text
    }

    /** Shows a temporary avatar in place of the Os image. */
    fun setAvatarResource(@DrawableRes resId: Int) {
        showingTemporaryStatus = true
        avatarView.setImageResource(resId)
    }

    fun isShowingTemporaryStatus(): Boolean = showingTemporaryStatus

    fun hideTemporaryStatus() {
        showingTemporaryStatus = false
        // Before any setOsData there is nothing to restore: the flag clears, but the temporary
        // text or avatar stays on screen.
        currentOs?.let { showOs(it) }
    }

    private fun showOs(os: Os) {
        // The placeholder stays until the Glide load finishes.
        Glide.with(context)
            .load(os.statusImgUrl)
            .placeholder(R.drawable.ic_heart_flow)
            .into(avatarView)
        nameView.text = os.statusName
    }
}
