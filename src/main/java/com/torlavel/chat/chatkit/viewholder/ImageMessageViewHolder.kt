/*
 * Binds image chat messages into a RecyclerView row. Each bind entry point stores the message,
 * sizes the image and upload overlay from the message's width and height, and loads the thumbnail
 * through Glide with rounded corners. When there is no thumbnail it loads the full image instead.
 * Sent rows then show the upload state, the overlay and a failure icon that opens ResendDialog,
 * while received rows load a circular avatar. currentMessage is the state shared by the click
 * listeners, the attach listener and deferred loads, so every bind sets it before any loading
 * starts.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.basiclib.transform.RoundCornersTransformation
import com.android.basiclib.utils.AppGlobals
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.CopyPopWindow
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.MessageTimeUtil
import com.torlavel.chat.chatkit.ResendDialog
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * isSent is fixed for the life of the holder and picks, on every bind, between the status and
 * overlay path and the avatar path.
 */
class ImageMessageViewHolder(
    itemView: View,
    private val isSent: Boolean
) : BaseMessageViewHolder(itemView) {

    /**
     * The !! makes construction fail if the layout has no iv_image; the other views are nullable,
     * so a layout may omit them and their updates are then skipped.
     */
    internal val imageView: ImageView = itemView.findViewById(R.id.iv_image)!!
    private val timeView: TextView? = itemView.findViewById(R.id.tv_time)
    private val statusView: ImageView? = itemView.findViewById(R.id.iv_status)
    private val avatarView: ImageView? = itemView.findViewById(R.id.iv_avatar)
    private val uploadOverlay: View? = itemView.findViewById(R.id.upload_overlay)
    private val uploadLoading: View? = itemView.findViewById(R.id.upload_loading)

    private val messageDateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    // 图片尺寸限制
    private val maxWidth = AppGlobals.dp2px(520)
    /**
     * These bounds are converted once per holder and clamp the size in resizeForMessage; minWidth
     * by minHeight is also the size used when the message has no positive dimensions.
     */
    private val maxHeight = AppGlobals.dp2px(715)
    private val minWidth = AppGlobals.dp2px(156)
    private val minHeight = AppGlobals.dp2px(156)
    /**
     * Receives the ImageView and the full imageUrl, not the thumbnail, when the image is tapped;
     * while null, taps do nothing.
     */
    internal var imageClickListener: ((ImageView, String) -> Unit)? = null

    /**
     * Set by every bind, so the listeners and any posted load act on the most recently bound
     * message.
     */
    private var currentMessage: BaseMessage? = null
    private var copyPopWindow: CopyPopWindow? = null

    // 缓存复用时的尺寸信息
    private var cachedWidth = 0
    /**
     * cachedWidth and cachedHeight hold the last size computed for lastMessageId; zero in either
     * means nothing usable is cached.
     */
    private var cachedHeight = 0
    private var lastMessageId: String? = null

    // 点击事件监听
    private val imageClickListener2 = this.ImageMessageClickListener()
    private val imageLongClickListener = this.ImageMessageLongClickListener()

    /**
     * Reattaching a row reloads its image because the detach handler cleared the ImageView's Glide
     * request; nothing is loaded if the row was never bound to an ImageMessage.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            (currentMessage as? ImageMessage)?.let { loadImage(it.thumbnailUrl ?: it.imageUrl) }
        }
        override fun onViewDetachedFromWindow(v: View) {
            // 取消Glide请求，避免内存泄漏
            Glide.with(imageView.context).clear(imageView)
        }
    }

    /**
     * Listeners are attached once per holder and read currentMessage when they fire, so rebinding
     * needs no new listeners.
     */
    init {
        imageView.setOnLongClickListener(imageLongClickListener)
        imageView.setOnClickListener(imageClickListener2)
        itemView.addOnAttachStateChangeListener(attachListener)
    }

    /**
     * Shows the timestamp only when MessageTimeUtil.shouldShowTimestamp accepts this message after
     * previousMessage, and always passes true for the sent status. Any message that is not an
     * ImageMessage is ignored, leaving the previous binding in place.
     */
    override fun onBindMessage(message: BaseMessage, previousMessage: BaseMessage?) {
        if (message !is ImageMessage) return
        currentMessage = message

        // 时间显示
        val showTime = MessageTimeUtil.shouldShowTimestamp(message, previousMessage)
        timeView?.apply {
            if (showTime) {
                visibility = View.VISIBLE
                text = MessageTimeUtil.formatMessageTime(message.timestamp)
            } else {
                visibility = View.GONE
            }
        }

        // 设置ImageView尺寸，缓存计算结果
        resizeForMessage(message)
        // Sizing runs first so the load starts with the row's new layout params already set.
        loadThumbnail(message)

        if (isSent) {
            updateStatus(message, true)
        } else {
            loadAvatar(message)
        }
    }

    /**
     * Has no neighbouring message to compare against, so the timestamp is always hidden; otherwise
     * it matches onBindMessage.
     */
    override fun renderMessage(message: BaseMessage) {
        if (message !is ImageMessage) return
        currentMessage = message

        // 隐藏时间显示
        timeView?.visibility = View.GONE

        // 设置ImageView尺寸
        resizeForMessage(message)
        loadThumbnail(message)

        if (isSent) {
            updateStatus(message, true)
        } else {
            loadAvatar(message)
        }
    }
    

    
    /**
     * Matches onBindMessage except that sent rows hide the status icon when showStatus is false;
     * position is not used.
     */
    override fun onBindMessageAt(message: BaseMessage, position: Int, previousMessage: BaseMessage?, showStatus: Boolean) {
        if (message !is ImageMessage) return
        currentMessage = message

        // 时间显示
        val showTime = MessageTimeUtil.shouldShowTimestamp(message, previousMessage)
        timeView?.apply {
            if (showTime) {
                visibility = View.VISIBLE
                text = MessageTimeUtil.formatMessageTime(message.timestamp)
            } else {
                visibility = View.GONE
            }
        }

        // 设置ImageView尺寸
        resizeForMessage(message)
        loadThumbnail(message)

        if (isSent) {
            updateStatus(message, showStatus)
        } else {
            loadAvatar(message)
        }
    }

    
    /**
     * The earlier request is cleared first so a recycled row stops loading the previous message's
     * image. Rows outside the visible range defer the load to a later message-queue pass. The
     * identity check then drops that load if the holder was rebound to another message in between.
     */
    private fun loadThumbnail(message: ImageMessage) {
        val url = message.thumbnailUrl ?: message.imageUrl
        val requestManager = Glide.with(itemView.context)
        
        // 取消之前的加载请求
        requestManager.clear(imageView)

        if (isItemVisible()) {
            loadImage(url)
        } else {
            imageView.post { if (currentMessage === message) loadImage(url) }
        }
    }

    
    /**
     * Resizes the ImageView and the upload overlay together so the overlay matches the image.
     * Reassigning layoutParams makes the views lay out again at the new size.
     */
    private fun applySize(width: Int, height: Int) {
        // 设置消息内容尺寸
        imageView.layoutParams = imageView.layoutParams.apply {
            this.width = width
            this.height = height
        }
        
        // 同时设置蒙层尺寸，保持与消息图片一致
        uploadOverlay?.let { overlay ->
            overlay.layoutParams = overlay.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }
    }

    /**
     * Treats the row as visible whenever it cannot tell: when there is no RecyclerView parent,
     * when the layout manager is not a LinearLayoutManager, or when there is no adapter position
     * yet. Otherwise the position must lie between the first and last visible positions,
     * inclusive.
     */
    private fun isItemVisible(): Boolean {
        val parent = itemView.parent
        if (parent is RecyclerView) {
            val layoutManager = parent.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val position = parent.getChildAdapterPosition(itemView)
                if (position == RecyclerView.NO_POSITION) return true
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                return position in first..last
            }
        }
        return true // 默认加载
    }

    /**
     * Uses disk and memory caching, high priority, an error drawable and 8 dp rounded corners, and
     * records the url as the view's tag. It is called from loadThumbnail and from the attach
     * listener.
     */
    internal fun loadImage(url: String) {
        imageView.tag = url
        Glide.with(itemView.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .priority(Priority.HIGH)
            .error(R.drawable.ic_image_error)
            .transform(
                RoundCornersTransformation(
                    itemView.context,
                    AppGlobals.dp2px(8),
                    RoundCornersTransformation.CornerType.ALL
                )
            )
            .into(imageView)
    }

    
    /**
     * All changes happen inside statusView's apply, so a layout without iv_status also leaves the
     * overlay and loading views untouched. When showImageStatus is false, only the icon is hidden.
     * A status outside the five listed changes nothing.
     */
    private fun updateStatus(message: ImageMessage, showImageStatus: Boolean) {
        statusView?.apply {
            if (!showImageStatus) {
                visibility = View.GONE
                return
            }

            when (message.status) {
                // 发送中状态：状态图标透明，隐藏蒙层和loading
                MessageStatus.SENDING -> {
                    // INVISIBLE hides the icon but still keeps its space in the layout.
                    visibility = View.INVISIBLE
                    setImageResource(R.drawable.ic_sending)
                    setOnClickListener(null)
                    if (isSent) {
                        uploadOverlay?.visibility = View.GONE
                        uploadLoading?.visibility = View.GONE
                    }
                }

                // 上传中状态：显示蒙层和loading动画
                MessageStatus.UPLOADING -> {
                    visibility = View.INVISIBLE // 将状态图标透明，不占用空间
                    setImageResource(R.drawable.ic_uploading)
                    setOnClickListener(null)
                    if (isSent) {
                        // The overlay and the loading indicator are shown only while uploading;
                        // each other listed status hides them.
                        uploadOverlay?.visibility = View.VISIBLE
                        uploadLoading?.visibility = View.VISIBLE
                    }
                }

                // 已发送状态：隐藏状态图标和发送中ui
                MessageStatus.SUCCESS -> {
                    visibility = View.GONE
                    setOnClickListener(null)
                    // 隐藏发送中相关UI
                    if (isSent) {
                        uploadOverlay?.visibility = View.GONE
                        uploadLoading?.visibility = View.GONE
                    }
                }

                // 失败状态：显示失败图片
                MessageStatus.FAILED -> {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_failed)
                    // 隐藏发送中相关UI
                    if (isSent) {
                        uploadOverlay?.visibility = View.GONE
                        uploadLoading?.visibility = View.GONE
                    }
                    // A new listener is set on each bind; it reads currentMessage when tapped, so
                    // the dialog retries whichever message is bound at that moment.
                    setOnClickListener(ResendClickListener()) // 失败状态可点击重试
                }

                // 内容违规状态：隐藏状态图标和发送中ui
                MessageStatus.CONTENT_VIOLATION -> {
                    visibility = View.GONE
                    setOnClickListener(null)
                    // 隐藏发送中相关UI
                    if (isSent) {
                        uploadOverlay?.visibility = View.GONE
                        uploadLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    // 加载头像
    private fun loadAvatar(message: ImageMessage) {
        // Skipped entirely when the layout has no iv_avatar.
        avatarView?.apply {
            val avatarUrl = message.avatar
            if (!avatarUrl.isNullOrEmpty()) {
                // 使用Glide加载圆形头像
                Glide.with(itemView.context)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(this)
            } else {
                // Clearing first stops an avatar request from an earlier binding of this recycled
                // row from replacing the default image.
                Glide.with(itemView.context).clear(this)
                setImageResource(R.drawable.ic_default_avatar)
            }
        }
    }

    fun setOnImageClickListener(listener: (ImageView, String) -> Unit) {
        this.imageClickListener = listener
    }

    private var itemClickListener: ((BaseMessage) -> Unit)? = null
    private var retryUploadListener: ((ImageMessage) -> Unit)? = null

    override fun setOnItemClickListener(listener: (BaseMessage) -> Unit) {
        this.itemClickListener = listener
    }

    /**
     * Does nothing; long presses on the image are handled by ImageMessageLongClickListener, which
     * reports them through itemClickListener.
     */
    override fun setOnItemLongClickListener(listener: (BaseMessage) -> Boolean) {
        // 图片消息暂不处理长按 bubble
    }

    fun setOnRetryUploadListener(listener: (ImageMessage) -> Unit) {
        this.retryUploadListener = listener
    }

    /**
     * Passes the full-size imageUrl even when the row is showing the thumbnail.
     */
    private inner class ImageMessageClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (currentMessage as? ImageMessage)?.let { message ->
                imageClickListener?.invoke(imageView, message.imageUrl)
            }
        }
    }

    /**
     * Reports the long press through itemClickListener and returns true, which consumes the event
     * even when no message or listener is set.
     */
    private inner class ImageMessageLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            currentMessage?.let { message ->
                itemClickListener?.invoke(message)
            }
            return true
        }
    }

    /**
     * The message is captured when the failure icon is tapped; cancelling the dialog does nothing.
     */
    private inner class ResendClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val message = currentMessage as? ImageMessage ?: return
            val resendDialog = ResendDialog(itemView.context)
            resendDialog.setOnResendClickListener {
                retryUploadListener?.invoke(message)
            }
            resendDialog.setOnCancelClickListener {

            }
            resendDialog.show()
        }
    }

    // 根据消息ID缓存计算结果，避免重复计算
    private fun resizeForMessage(message: ImageMessage) {
        // The stored size is reused only when the same message id is bound again and a positive
        // size was computed; any other message recomputes.
        if (message.id == lastMessageId && cachedWidth > 0 && cachedHeight > 0) {
            applySize(cachedWidth, cachedHeight)
            return
        }

        var boundW = message.width
        var boundH = message.height

        // Each side above dp2px(300) is first cut to dp2px(180). The longer axis is then clamped
        // and the other axis follows the aspect ratio, clamped in turn. Example: a 1200x600 image
        // with both sides above dp2px(300) has ratio 2. Its width becomes 180 dp and stays within
        // 156..520 dp, and height 90 dp is below 156 dp, so the height becomes 156 dp and the
        // width 312 dp.
        val (targetW, targetH) = if (boundW > 0 && boundH > 0) {
            val aspectRatio = boundW.toFloat() / boundH
            var displayW = boundW
            var displayH = boundH
            if (displayW > AppGlobals.dp2px(300)) displayW = AppGlobals.dp2px(180)
            if (displayH > AppGlobals.dp2px(300)) displayH = AppGlobals.dp2px(180)
            if (aspectRatio > 1) {
                displayW = minOf(maxWidth, maxOf(minWidth, displayW))
                displayH = (displayW / aspectRatio).toInt()
                if (displayH > maxHeight) { displayH = maxHeight; displayW = (displayH * aspectRatio).toInt() }
                else if (displayH < minHeight) { displayH = minHeight; displayW = (displayH * aspectRatio).toInt() }
            } else {
                // Square images, with a ratio of exactly 1, also take this height-first branch.
                // Example: a 600x1200 image with both sides above dp2px(300) has ratio 0.5. Its
                // height becomes 180 dp and its width 90 dp, which is below 156 dp, so the width
                // becomes 156 dp and the height 312 dp.
                displayH = minOf(maxHeight, maxOf(minHeight, displayH))
                displayW = (displayH * aspectRatio).toInt()
                if (displayW > maxWidth) { displayW = maxWidth; displayH = (displayW / aspectRatio).toInt() }
                else if (displayW < minWidth) { displayW = minWidth; displayH = (displayW / aspectRatio).toInt() }
            }
            Pair(displayW, displayH)
        } else {
            // Missing, zero or negative dimensions fall back to the minimum size.
            Pair(minWidth, minHeight)
        }

        // Stored for the id check at the start of this method.
        cachedWidth = targetW
        cachedHeight = targetH
        lastMessageId = message.id
        applySize(targetW, targetH)
    }

}
