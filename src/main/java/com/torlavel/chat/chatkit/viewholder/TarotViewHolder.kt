/*
 * Renders one tarot chat message in a list row. The row switches between two panels: a
 * spread-picking panel with a draw button, and a panel showing up to three drawn cards.
 * onBindMessage and renderMessage record the bound message's id, selected spread and result flag,
 * skip redrawing when these match, and otherwise route to showResult or showSpreadSelection.
 * Tapping an option runs onSpreadSelected, which updates the highlight, title and description and
 * reports the name to the spread listener. Spread descriptions come from a framework config cached
 * for 30 seconds in the companion object, with built-in texts as a fallback.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.MessageTimeUtil
import com.torlavel.chat.chatkit.TarotMessage
import com.torlavel.chat_api.enums.TarotDirection
import app.router.AppServiceHolder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 塔罗消息 ViewHolder
 * 支持牌阵选择、抽牌、结果展示等交互场景
 */
class TarotViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {
    
    /**
     * These two lookups are nullable and every use goes through a safe call, so a layout without
     * them still binds; the views below are asserted with !! and throw during construction if
     * missing.
     */
    private val timeView: TextView? = itemView.findViewById(R.id.tv_time)
    private val avatarView: ImageView? = itemView.findViewById(R.id.iv_avatar)
    
    // 牌阵描述卡片
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)!!
    private val spreadDescView1: TextView = itemView.findViewById(R.id.tv_spread_des1)!!
    private val spreadDescView2: TextView = itemView.findViewById(R.id.tv_spread_des2)!!
    private val spreadDescLayout: View = itemView.findViewById(R.id.ll_spread_des)!!
    
    // 牌阵选择布局
    private val spreadSelectionLayout: LinearLayout = itemView.findViewById(R.id.layout_spread_selection)!!
    /**
     * The three option rows line up by index with spreadText1-3 and spreadIcon1-3; highlightSpread
     * finds the selected row by comparing against these texts.
     */
    private val spreadLayout1: LinearLayout = itemView.findViewById(R.id.layout_spread1)!!
    private val spreadLayout2: LinearLayout = itemView.findViewById(R.id.layout_spread2)!!
    private val spreadLayout3: LinearLayout = itemView.findViewById(R.id.layout_spread3)!!
    internal val spreadText1: TextView = itemView.findViewById(R.id.tv_spread1)!!
    internal val spreadText2: TextView = itemView.findViewById(R.id.tv_spread2)!!
    private val spreadText3: TextView = itemView.findViewById(R.id.tv_spread3)!!
    private val spreadIcon1: ImageView = itemView.findViewById(R.id.tv_img1)!!
    private val spreadIcon2: ImageView = itemView.findViewById(R.id.tv_img2)!!
    private val spreadIcon3: ImageView = itemView.findViewById(R.id.tv_img3)!!
    
    // 抽牌按钮
    private val drawButton: Button = itemView.findViewById(R.id.btn_draw)!!
    
    // 抽牌结果布局
    private val cardsLayout: LinearLayout = itemView.findViewById(R.id.layout_cards)!!
    /**
     * Three fixed result slots: showResult fills slot i from cards[i] and hides any slot without a
     * card, so cards past the third are not shown.
     */
    private val cardImage1: ImageView = itemView.findViewById(R.id.iv_card1)!!
    private val cardImage2: ImageView = itemView.findViewById(R.id.iv_card2)!!
    private val cardImage3: ImageView = itemView.findViewById(R.id.iv_card3)!!
    private val cardPosition1: TextView = itemView.findViewById(R.id.tv_card1_position)!!
    private val cardPosition2: TextView = itemView.findViewById(R.id.tv_card2_position)!!
    private val cardPosition3: TextView = itemView.findViewById(R.id.tv_card3_position)!!
    private val cardName1: TextView = itemView.findViewById(R.id.tv_card1_name)!!
    private val cardName2: TextView = itemView.findViewById(R.id.tv_card2_name)!!
    private val cardName3: TextView = itemView.findViewById(R.id.tv_card3_name)!!
    
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    /**
     * Callbacks stay null until the adapter sets them; each call goes through a safe call, so an
     * unset listener turns the click into a no-op.
     */
    private var spreadSelectionListener: ((String) -> Unit)? = null
    internal var drawClickListener: ((String) -> Unit)? = null
    private var itemClickListener: ((BaseMessage) -> Unit)? = null
    internal var itemLongClickListener: ((BaseMessage) -> Boolean)? = null
    
    // 防止重复加载头像的标记
    internal var avatarLoaded = false
    // 当前绑定的消息ID，用于检测消息变化
    internal var messageId: String? = null
    // 当前绑定的消息对象
    internal var currentMessage: BaseMessage? = null

    /**
     * Handlers are installed once per holder and read currentMessage when clicked, so after
     * rebinding they act on the latest bound message.
     */
    init {
        itemView.setOnClickListener {
            currentMessage?.let { itemClickListener?.invoke(it) }
        }
        // Returns the listener's result, or false when no message is bound or no listener is set,
        // leaving the event unconsumed.
        itemView.setOnLongClickListener {
            currentMessage?.let { message ->
                itemLongClickListener?.invoke(message) ?: false
            } ?: false
        }
        
        // 设置点击事件
        drawButton.setOnClickListener {
            // 检查是否已经选择了牌阵（只有选择牌阵后才能抽牌）
            val message = currentMessage as? TarotMessage
            // Both conditions are read from the bound message itself, not from the holder's
            // selectedSpread field; a tap on an option changes only the holder fields, so the draw
            // callback fires only once the message's own selectedSpread is non-null in selection
            // mode.
            if (message?.isSpreadSelectionMode == true && message.selectedSpread != null) {
                // 触发抽牌回调
                drawClickListener?.invoke(message.selectedSpread!!)
            }
        }
        
        // Each option reports the label currently shown in its text view, so the name follows
        // whatever showSpreadSelection wrote there; taps before the first bind are ignored.
        spreadLayout1.setOnClickListener {
            if (currentMessage != null) {
                onSpreadSelected(spreadText1.text.toString())
            }
        }
        
        spreadLayout2.setOnClickListener {
            if (currentMessage != null) {
                onSpreadSelected(spreadText2.text.toString())
            }
        }
        
        spreadLayout3.setOnClickListener {
            if (currentMessage != null) {
                onSpreadSelected(spreadText3.text.toString())
            }
        }
    }

    /**
     * lastSpread and lastHasResult are the snapshot compared on the next bind to decide whether a
     * full redraw is needed.
     */
    var lastSpread: String? = null
    private var lastHasResult = false

    override fun onBindMessage(message: BaseMessage, previousMessage: BaseMessage?) {
        // Non-tarot messages return early and leave every view as it was.
        if (message !is TarotMessage) return
        // 检查消息是否需要重新绑定
        // 如果是同一条消息且状态没有变化，则只更新时间显示
        if (message.id == messageId && message.selectedSpread == lastSpread && message.hasResult == lastHasResult) {
            // The timestamp depends on previousMessage, which can change even when this message
            // did not. For example, rebinding id "a" with the same spread and hasResult only
            // refreshes the time.
            updateTime(message, previousMessage)
            return
        }
        // State is stored before drawing, so later option taps and the draw button see this
        // message.
        currentMessage = message
        lastHasResult = message.hasResult
        selectedSpread = message.selectedSpread
        messageId = message.id
        lastSpread = message.selectedSpread
        
        updateTime(message, previousMessage)
        
        // 加载头像（只在第一次绑定时加载）
        loadAvatar()
        
        // hasResult alone picks the panel: true shows drawn cards, false shows spread selection.
        if (message.hasResult) {
            // 显示结果
            showResult(message)
        } else {
            // 显示牌阵选择界面
            showSpreadSelection(message)
        }
    }

    /**
     * 简化的渲染方法
     * 只更新状态和内容，并隐藏时间
     */
    override fun renderMessage(message: BaseMessage) {
        // The skip check here compares only id and spread, not hasResult, and this path does not
        // update lastHasResult.
        if (message !is TarotMessage) return
        // 检查消息是否需要更新
        if (message.id == messageId && message.selectedSpread == lastSpread) {
            return // 没有实质性变化，无需更新
        }
        currentMessage = message
        selectedSpread = message.selectedSpread
        messageId = message.id
        lastSpread = message.selectedSpread
        
        // 隐藏时间显示
        timeView?.visibility = View.GONE
        
        // 更新头像（只在第一次绑定时加载）
        loadAvatar()
        
        if (message.hasResult) {
            showResult(message)
        } else {
            showSpreadSelection(message)
        }
    }
    
    /**
     * MessageTimeUtil decides visibility from this message and the previous one; when timeView is
     * absent, the safe calls do nothing.
     */
    private fun updateTime(message: TarotMessage, previousMessage: BaseMessage?) {
        // 根据规则决定是否显示时间
        // 只有当满足显示条件时才显示时间，否则隐藏
        if (MessageTimeUtil.shouldShowTimestamp(message, previousMessage)) {
            timeView?.visibility = View.VISIBLE
            timeView?.text = MessageTimeUtil.formatMessageTime(message.timestamp)
        } else {
            timeView?.visibility = View.GONE
        }
    }
    
    // 已选择的牌阵
    internal var selectedSpread: String? = null

    /**
     * position and isFirstInGroup are discarded; binding goes through onBindMessage.
     */
    override fun onBindMessageAt(message: BaseMessage, position: Int, previousMessage: BaseMessage?, isFirstInGroup: Boolean) {
        // 塔罗消息的位置信息暂时不使用，直接调用基本的onBindMessage
        onBindMessage(message, previousMessage)
    }

    /**
     * 显示抽牌结果
     */
    private fun showResult(message: TarotMessage) {
        // 隐藏选择区域和描述卡片
        spreadSelectionLayout.visibility = View.GONE
        spreadDescLayout.visibility = View.GONE
        // 显示结果区域
        cardsLayout.visibility = View.VISIBLE
        // 隐藏抽牌按钮
        drawButton.visibility = View.GONE
        
        // 更新标题显示解读结果
        titleView.text = "好的，这是你抽到的${message.cards?.size ?: 0}张牌"
        
        // 显示抽到的牌信息
        val cards = message.cards ?: emptyList()
        // When cards is null, the list is empty, the title shows 0 and all three slots are hidden
        // by the loop.
        val cardImages = listOf(cardImage1, cardImage2, cardImage3)
        val cardPositions = listOf(cardPosition1, cardPosition2, cardPosition3)
        val cardNames = listOf(cardName1, cardName2, cardName3)
        
        // The loop runs over the three slots, not the card list, so every slot is either filled or
        // hidden on each call.
        for (i in 0 until cardImages.size) {
            val card = cards.getOrNull(i)
            if (card != null) {
                cardImages[i].visibility = View.VISIBLE
                cardPositions[i].visibility = View.VISIBLE
                cardNames[i].visibility = View.VISIBLE

                // Card art is a PNG asset named by card.key; a missing asset shows the placeholder
                // through error().
                val url = "file:///android_asset/card/${card.key}.png"
                Glide.with(itemView.context)
                    .load(url)
                    .placeholder(R.drawable.ic_tarot_placeholder)
                    .error(R.drawable.ic_tarot_placeholder)
                    .dontAnimate()
                    .into(cardImages[i])
                // Rotation is set on both branches because the ImageView is reused across
                // messages, and a reversed card's 180° turn would otherwise carry over.
                if (TarotDirection.Reversed == card.direction) {
                    cardImages[i].rotation = 180f
                } else {
                    cardImages[i].rotation = 0f
                }
                cardPositions[i].text = card.name
                cardNames[i].text = card.direction.description
            } else {
                // 没有对应的卡片数据，隐藏
                cardImages[i].visibility = View.GONE
                cardPositions[i].visibility = View.GONE
                cardNames[i].visibility = View.GONE
                // Hidden slots are also reset to 0°, so a slot shown again later does not start
                // upside down.
                cardImages[i].rotation = 0f
            }
        }
    }

    /**
     * 显示牌阵选择界面
     */
    private fun showSpreadSelection(message: TarotMessage) {
        // 显示选择区域
        spreadSelectionLayout.visibility = View.VISIBLE
        // 显示描述卡片
        spreadDescLayout.visibility = View.VISIBLE
        // 隐藏结果区域
        cardsLayout.visibility = View.GONE
        // 显示抽牌按钮
        drawButton.visibility = View.VISIBLE
        
        // 更新标题
        titleView.text = if (message.selectedSpread != null) {
            "已选择牌阵：${message.selectedSpread}"
        } else {
            "请选择牌阵："
        }
        
        // 更新牌阵选项（从消息中获取）
        val spreadOptions = message.spreadOptions
        // Labels are rewritten only when options exist; with an empty list, the views keep their
        // current text. A missing position falls back to a built-in name: a two-item list shows
        // its two names and the third default.
        if (spreadOptions.isNotEmpty()) {
            spreadText1.text = spreadOptions.getOrNull(0) ?: "圣三角"
            spreadText2.text = spreadOptions.getOrNull(1) ?: "无牌阵"
            spreadText3.text = spreadOptions.getOrNull(2) ?: "时间之箭"
        }
        
        // 加载对应牌阵的描述（使用缓存）
        loadSpreadDescription(message.selectedSpread)
        
        // 更新选中状态
        highlightSpread(message.selectedSpread)
    }
    
    /**
     * 加载牌阵描述（使用缓存）
     */
    private fun loadSpreadDescription(selectedSpread: String?) {
        // Any failure in fetching or reflection lands in the catch and shows the fallback text.
        try {
            // 使用缓存避免重复获取配置
            val currentTime = System.currentTimeMillis()
            // Example: if the config was fetched at t=1000 ms, a call at 25000 reuses it and a
            // call at 31000 refetches. A null fetch result is stored too, but the null test forces
            // a refetch on the next call.
            if (cachedConfig == null || currentTime - cachedConfigTime >= CACHE_DURATION) {
                // 缓存过期或为空，重新获取
                cachedConfig = AppServiceHolder.appService?.getCachedAppFrameworkConfig()
                cachedConfigTime = currentTime
            }
            
            val frameworkConfig = cachedConfig
            if (frameworkConfig == null) {
                showFallbackDescription(selectedSpread)
                return
            }
            
            // 通过反射获取牌阵数据
            val spreadsField = GetAppFrameworkConfigResp::class.java.getDeclaredField("spreads")
            spreadsField.isAccessible = true
            // A value that is not a List becomes null, so spreadModel is null and the fallback is
            // shown.
            val spreads = spreadsField.get(frameworkConfig) as? List<*>
            
            // 查找匹配的牌阵
            val spreadModel = spreads?.find { spreadItem ->
                val nameField = spreadItem?.javaClass?.getDeclaredField("name")
                nameField?.isAccessible = true
                nameField?.get(spreadItem) == selectedSpread
            }
            
            if (spreadModel == null) {
                // 没有找到描述，使用备用方案
                showFallbackDescription(selectedSpread)
                return
            }
            
            // 获取描述信息
            val descField = spreadModel.javaClass.getDeclaredField("desc")
            // Both desc and eg fields must exist or the whole load falls back; a null or
            // non-string value is shown as an empty string.
            val egField = spreadModel.javaClass.getDeclaredField("eg")
            descField.isAccessible = true
            egField.isAccessible = true
            
            val desc = descField.get(spreadModel) as? String ?: ""
            val eg = egField.get(spreadModel) as? String ?: ""
            
            spreadDescView1.text = desc
            spreadDescView2.text = eg
            
        } catch (e: Exception) {
            // 发生异常，使用备用方案
            showFallbackDescription(selectedSpread)
        }
    }
    
    /**
     * 显示备用描述（当配置加载失败时）
     */
    private fun showFallbackDescription(selectedSpread: String?) {
        // Keys must equal the spread labels exactly; any other name, including null, clears both
        // description lines.
        when (selectedSpread) {
            "圣三角" -> {
                spreadDescView1.text = "适用于看'是否'问题"
                spreadDescView2.text = "如：我的考试是否能够通过？"
            }
            "无牌阵" -> {
                spreadDescView1.text = "适用于通用问题、整体性问题解读"
                spreadDescView2.text = "如：他对我的真实想法是什么？"
            }
            "时间之箭" -> {
                spreadDescView1.text = "适用于根据时间发展判断趋势"
                spreadDescView2.text = "如：未来三个月我们的感情发展状况如何？"
            }
            else -> {
                spreadDescView1.text = ""
                spreadDescView2.text = ""
            }
        }
    }

    /**
     * 处理牌阵选择
     */
    private fun onSpreadSelected(spread: String) {
        // Only holder fields change here, not the bound message. Setting lastSpread means that a
        // later bind whose message carries this same spread, id and result flag is treated as
        // unchanged and only refreshes the time.
        selectedSpread = spread
        lastSpread = selectedSpread
        highlightSpread(spread)
        
        // 触发选择回调
        spreadSelectionListener?.invoke(spread)
        
        // 更新标题
        titleView.text = "已选择牌阵：$spread"
        
        // 更新牌阵描述信息
        loadSpreadDescription(spread)
    }

    /**
     * 更新牌阵选中状态的高亮显示
     */
    private fun highlightSpread(selectedSpread: String?) {
        // 重置所有牌阵的状态
        spreadLayout1.setBackgroundResource(R.drawable.bg_tarot_spread_normal)
        spreadLayout2.setBackgroundResource(R.drawable.bg_tarot_spread_normal)
        spreadLayout3.setBackgroundResource(R.drawable.bg_tarot_spread_normal)
        
        // 重置文字颜色
        val normalColor = itemView.context.getColor(R.color.tarot_text_normal)
        spreadText1.setTextColor(normalColor)
        spreadText2.setTextColor(normalColor)
        spreadText3.setTextColor(normalColor)

        // Every row is first reset to its normal background, color and icon, so at most one row
        // ends up highlighted after the when below.
        spreadIcon1.setImageResource(R.drawable.ic_tarot_triangle)
        spreadIcon2.setImageResource(R.drawable.ic_tarot_none)
        spreadIcon3.setImageResource(R.drawable.ic_tarot_time)
        // 根据选中的牌阵应用高亮样式
        val selectedColor = itemView.context.getColor(R.color.tarot_brown)
        // Branches compare against the current label texts; a null or unmatched name leaves all
        // three rows normal, and if two labels are equal only the first matching row is
        // highlighted.
        when (selectedSpread) {
            spreadText1.text.toString() -> {
                spreadLayout1.setBackgroundResource(R.drawable.bg_tarot_spread_selected)
                spreadText1.setTextColor(selectedColor)
                spreadIcon1.setImageResource(R.drawable.ic_tarot_triangle_sel)

            }
            spreadText2.text.toString() -> {
                spreadLayout2.setBackgroundResource(R.drawable.bg_tarot_spread_selected)
                spreadText2.setTextColor(selectedColor)
                spreadIcon2.setImageResource(R.drawable.ic_tarot_none_sel)

            }
            spreadText3.text.toString() -> {
                spreadLayout3.setBackgroundResource(R.drawable.bg_tarot_spread_selected)
                spreadText3.setTextColor(selectedColor)
                spreadIcon3.setImageResource(R.drawable.ic_tarot_time_sel)

            }
        }
    }

    /**
     * 设置牌阵选择监听器
     */
    fun setOnSpreadSelectionListener(listener: ((String) -> Unit)?) {
        spreadSelectionListener = listener
    }
    
    /**
     * 设置抽牌监听器
     */
    fun setOnDrawClickListener(listener: ((String) -> Unit)?) {
        drawClickListener = listener
    }
    
    override fun setOnItemClickListener(listener: ((BaseMessage) -> Unit)) {
        itemClickListener = listener
    }

    override fun setOnItemLongClickListener(listener: ((BaseMessage) -> Boolean)) {
        itemLongClickListener = listener
    }

    /**
     * 加载头像
     */
    private fun loadAvatar() {
        // avatarLoaded is never reset in this class, so each holder requests the avatar once in
        // its lifetime, even when rebound to other messages.
        if (avatarView != null && !avatarLoaded) {
            val tarotAvatarUrl = "https://via.placeholder.com/40x40" // 默认占位图
            
            Glide.with(itemView.context)
                .load(tarotAvatarUrl)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .circleCrop()
                .dontAnimate() // 禁用动画
                .into(avatarView)
            
            // 标记头像已加载，避免重复加载
            avatarLoaded = true
        }
    }
    
    /**
     * This state belongs to the class, not to an instance: a refresh by any TarotViewHolder serves
     * every other holder until 30 seconds after that fetch.
     */
    companion object {
        // 缓存应用框架配置，所有实例共享
        internal var cachedConfig: GetAppFrameworkConfigResp? = null
        private var cachedConfigTime: Long = 0
        private const val CACHE_DURATION = 30000L // 缓存30秒
    }
}
