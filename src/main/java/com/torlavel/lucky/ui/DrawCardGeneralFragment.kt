/*
 * Runs the tarot card-drawing screen: a fan of face-down cards scrolls in a RecyclerView, kept in
 * sync with an arc indicator in both directions, and tapping a card draws a random unused card.
 * The draw flies a temporary ImageView from the tapped card to the screen centre, then records the
 * card in the activity-scoped view model and fills the next of three slots. The slot order depends
 * on the spread type. After the third card, a finish button flips the three cards one after
 * another through nested callbacks and then staggers in the name, direction and analysis views.
 * onDestroyView unhooks the listeners and animators set up in init and removes leftover temporary
 * image views.
 */
package com.torlavel.lucky.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.chat_api.enums.TarotSpreadType
import com.torlavel.lucky.R
import com.torlavel.lucky.adapter.FanCardListAdapter
import com.torlavel.lucky.databinding.FragmentDrawCardGeneralBinding
import com.torlavel.lucky.mvi.vm.DrawCardViewModel
import com.torlavel.lucky.util.CardManager
import com.torlavel.lucky.view.ScrollableFanLayoutManager
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import dagger.hilt.android.AndroidEntryPoint
import logging.AppLogger
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.random.Random
import android.util.Log

/**
 * Fragment for one draw session. It reads the spread type from its arguments, and the selected
 * cards live in the activity's DrawCardViewModel, so they survive the view being rebuilt and init
 * can restore the filled slots from them.
 */
@AndroidEntryPoint
class DrawCardGeneralFragment : Hilt_DrawCardGeneralFragment<DrawCardViewModel, FragmentDrawCardGeneralBinding>() {


    companion object {
    }

    /**
     * Shared with the host activity through activityViewModels; selectCardCount holds the cards
     * drawn so far, in draw order.
     */
    internal val viewModel: DrawCardViewModel by activityViewModels()

    internal var spreadType: TarotSpreadType = TarotSpreadType.General
    /**
     * True from a fan tap until the fly-in animation's end action, so a second tap cannot start
     * another draw while one is in flight.
     */
    internal var isPicking = false
    /**
     * True from the finish tap until the third card's flip sequence completes.
     */
    internal var isFlipping = false

    private lateinit var fanLayoutManager: ScrollableFanLayoutManager
    private lateinit var fanCardAdapter: FanCardListAdapter

    /**
     * Starts at -1 so the first indicator callback always differs and triggers a scroll.
     */
    private var lastSelectedIndex = -1
    /**
     * Raised while one side (fan or indicator) pushes a position to the other, so the receiving
     * side's callback does not push it straight back.
     */
    private var isUpdatingFromExternal = false // 防止循环更新

    /**
     * Mirrors the layout manager's scroll progress onto the arc indicator.
     */
    private val scrollListener = object : ScrollableFanLayoutManager.ScrollProgressListener {
        override fun onProgressChanged(position: Float) {
            // 确保视图仍然附加且未销毁
            val binding = _binding ?: return

            // Skipped while the user drags the indicator; otherwise the fan's own scroll would
            // fight the finger.
            if (!isUpdatingFromExternal && !binding.arcLower.isDragging()) {
                binding.arcLower.apply {
                    isUpdatingFromExternal = true
                    setIndicatorPosition(position)
                    isUpdatingFromExternal = false
                }
            }
        }
    }

    /**
     * Sets up the whole screen once per view: slots, fan list, indicator sync, restore of earlier
     * picks and the remaining-count image.
     */
    override fun init(savedInstanceState: Bundle?) {
        // Bundle.getInt gives 0 when the key is missing but arguments exist; the fallback below
        // maps any value with no matching enum entry to General.
        val spreadTypeValue = arguments?.getInt("tarot_spread_type")
            ?: TarotSpreadType.General.value
        spreadType = TarotSpreadType.entries.firstOrNull { it.value == spreadTypeValue } ?: TarotSpreadType.General
        mBinding.ivFinish.isVisible = false
        mBinding.ivSubmit.isVisible = false
        // Only the HolyTriangle layout gets the opening placeholder flights; they are posted so
        // view positions are measured before they are read.
        if (spreadType == TarotSpreadType.HolyTriangle) {
            mBinding.viewCardPlaceholder2.post {
                animatePlaceholderFly(3)
            }
            mBinding.ivDrawnCard2.post {
                animatePlaceholderFly(2)
            }
        }
        // The card count drives the adapter size, the indicator-to-index mapping and the initial
        // centring.
        val cardCount = CardManager.getCardCount(requireContext())

        // 初始化 LayoutManager
        fanLayoutManager = ScrollableFanLayoutManager()
        mBinding.fanCardListView.layoutManager = fanLayoutManager
        // 同时设置recyclerView给fanLayoutManager
        fanLayoutManager.setRecyclerView(mBinding.fanCardListView)

        // Tap handler: draws at most three cards, one at a time, each with a random key not drawn
        // yet and a random upright/reversed direction.
        fanCardAdapter = FanCardListAdapter(cardCount) { position ->
            if (!isPicking) {
                val cards = viewModel.selectCardCount.value.orEmpty()
                // currentCount is the number this draw will become; for example, with two cards
                // already drawn it is 3, which is allowed and later triggers the finished state.
                val currentCount = cards.size + 1
                if (currentCount <= 3) {
                    isPicking = true
                    val allCards = CardManager.loadCards(requireContext())
                    // Keys already drawn are excluded so the same card cannot appear twice in one
                    // spread.
                    val selectedKeys = viewModel.selectCardCount.value.orEmpty().mapTo(LinkedHashSet()) { it.key }
                    // An empty pool turns into null, which leads to the failure toast below
                    // instead of random() throwing on an empty list.
                    val card = allCards.filter { it.key !in selectedKeys }.ifEmpty {
                        AppLogger.w("DrawCardGeneralFragment", "没有可用的卡牌了", level = Log.WARN)
                        null
                    }?.random()
                    if (card != null) {
                        val direction =
                            if (Random.nextBoolean()) TarotDirection.Upright else TarotDirection.Reversed
                        val drawnCard = TarotCard(card.key, card.name, direction)

                        // 立即隐藏卡片
                        fanCardAdapter.hiddenPositions.add(position)
                        // The tapped fan position is hidden at once, so the flying copy appears to
                        // leave the fan.
                        fanCardAdapter.notifyItemChanged(position)

                        // Stops here if the fragment lost its view between the tap and now, since
                        // the steps below need the binding.
                        if (!isAdded || _binding == null) return@FanCardListAdapter

                        val animatedCardView = ImageView(requireContext()).apply {
                            setImageResource(R.drawable.tarot)
                            scaleType = ImageView.ScaleType.FIT_CENTER
                        }
                        // Height keeps a fixed 1.72 aspect ratio; for example, a 100px-wide card
                        // is 172px tall.
                        val cardWidth = (resources.getDimensionPixelSize(R.dimen.tarot_card_small_size) * 1.0).toInt()
                        val cardHeight = (cardWidth * 1.72).toInt()

                        // 设置尺寸和初始位置
                        val layoutParams =
                            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                                cardWidth,
                                cardHeight
                            )
                        animatedCardView.layoutParams = layoutParams
                        mBinding.root.addView(animatedCardView)

                        // 获取卡片当前位置（用于起始位置）
                        val layoutManager = mBinding.fanCardListView.layoutManager
                        // The tapped item's x/y are relative to the RecyclerView, so the list's
                        // own offset in the root is added to place the copy over it.
                        val cardView = layoutManager?.findViewByPosition(position)
                        val rvX = mBinding.fanCardListView.x
                        val rvY = mBinding.fanCardListView.y
                        val startX: Float
                        val startY: Float

                        // findViewByPosition can return null if the item is not laid out; the
                        // fallback centres the copy horizontally, 70% down the list.
                        if (cardView != null) {
                            startX = rvX + cardView.x
                            startY = rvY + cardView.y
                        } else {
                            // 如果找不到卡片视图，使用列表中心位置
                            startX = rvX + mBinding.fanCardListView.width / 2f - cardWidth / 2f
                            startY = rvY + mBinding.fanCardListView.height * 0.7f - cardHeight / 2f
                        }

                        // 设置动画卡片的初始位置和大小
                        animatedCardView.x = startX
                        animatedCardView.y = startY
                        animatedCardView.scaleX = 1.0f
                        animatedCardView.scaleY = 1.0f

                        // 目标位置：根布局中心
                        val targetX = mBinding.root.width / 2f - cardWidth / 2f
                        // The target is the root's centre; with scale 2.5 around the view's centre
                        // the enlarged card stays centred there.
                        val targetY = mBinding.root.height / 2f - cardHeight / 2f

                        // 创建动画集合：移动并逐渐放大
                        animatedCardView.animate().x(targetX).y(targetY).scaleX(2.5f)
                            .scaleY(2.5f) // 缩放到 2.5 倍大小
                            .setDuration(840)
                            .withEndAction {

                                // 动画完成后移除临时视图并设置目标卡片
                                mBinding.root.removeView(animatedCardView)
                                // The card is committed to the view model only after the
                                // animation, then the slot for this draw number is filled.
                                viewModel.addCard(drawnCard)
                                revealCard(currentCount)

                                isPicking = false

                                // The third draw switches the screen to its finished state.
                                if (currentCount == 3) {
                                    showFinishedState()
                                }
                            }.start()
                    } else {
                        InteractionUiHelper.showToast(this, "抽卡失败")
                        isPicking = false
                    }
                }
            }
        }

        // The adapter and the scroll and fling listeners are attached only after the layout
        // manager has the RecyclerView.
        mBinding.fanCardListView.adapter = fanCardAdapter
        fanLayoutManager.listeners.add(scrollListener)
        // Routes flings to the layout manager's own fling handling.
        mBinding.fanCardListView.onFlingListener = FanFlingListener()

        // 设置指示器并启用显示
        mBinding.arcLower.apply {

            showIndicator = true
            // Matches the post below that scrolls to the middle card, so the indicator and fan
            // start aligned.
            setIndicatorPosition(0.5f)

            // Indicator 位置改变时同步到 RecyclerView
            setOnIndicatorPositionChangeListener { position ->
                this@DrawCardGeneralFragment.isUpdatingFromExternal = true
                // Maps indicator progress 0..1 to a card index; for example, with 78 cards, 0.5
                // gives 39 and 1.0 gives 78, clamped to 77.
                val newIndex = (position * cardCount).toInt().coerceIn(0, cardCount - 1)
                if (newIndex != lastSelectedIndex) {
                    lastSelectedIndex = newIndex
                    // A short linear step follows a moving finger closely; the longer decelerating
                    // step smooths the final settle.
                    if (isDragging()) {
                        // 拖动时使用线性插值
                        fanLayoutManager.animateToPosition(
                            newIndex,
                            80L,
                            LinearInterpolator()
                        )
                    } else {
                        // 停止拖动时使用缓动效果
                        fanLayoutManager.animateToPosition(
                            newIndex,
                            250L,
                            DecelerateInterpolator(1.5f)
                        )
                    }
                }
                this@DrawCardGeneralFragment.isUpdatingFromExternal = false
            }
        }

        // 延迟居中到中间卡片
        mBinding.fanCardListView.post {
            // Posted so the scroll happens after the RecyclerView has been laid out.
            fanLayoutManager.scrollToPosition(cardCount / 2)
        }

        // Rebuilds the filled slots from cards already in the activity-scoped view model when the
        // view is recreated.
        val cards = viewModel.selectCardCount.value.orEmpty()
        cards.forEachIndexed { index, card ->
            // 将卡片变成背部
            revealCard(index + 1)
        }
        if (cards.copyIfThreeCards() != null) {
            // 说明已经选了三张牌了就显示翻牌的列表
            showFinishedState()
        }
        // 监听抽取的数据
        viewModel.selectCardCount.observe(viewLifecycleOwner) { cards ->
            if (cards.size == 1) {
                mBinding.ivSelect.setImageResource(R.drawable.two_card)
            } else if (cards.size == 2) {
                mBinding.ivSelect.setImageResource(R.drawable.one_card)
            } else if (cards.isEmpty()) {
                mBinding.ivSelect.setImageResource(R.drawable.three_card)
            } else {
                mBinding.ivSelect.setImageResource(R.drawable.one_card)
            }

        }

    }

    /**
     * Tears down in reverse of init before super.onDestroyView, so nothing keeps calling into a
     * dead binding.
     */
    override fun onDestroyView() {
        isPicking = false
        isFlipping = false

        try {
            if (::fanLayoutManager.isInitialized) {
                fanLayoutManager.listeners.remove(scrollListener)
                // Update listeners are removed before cancel so no final progress callback reaches
                // the indicator.
                fanLayoutManager.scrollAnimator?.apply {
                    removeAllUpdateListeners()
                    cancel()
                }
                fanLayoutManager.scrollAnimator = null
                fanLayoutManager.listeners.clear()
                // Releasing drops the vibrator taken from the RecyclerView's context, so the
                // layout manager, which may outlive the view, does not hold on to it.
                fanLayoutManager.release()
            }

            // Cancels pending view animations so their end actions do not run against a destroyed
            // view.
            if (_binding != null) {
                mBinding.fanCardListView.onFlingListener = null
                mBinding.fanCardListView.animate().cancel()
                mBinding.ivDrawnCard1.animate().cancel()
                mBinding.ivDrawnCard2.animate().cancel()
                mBinding.ivDrawnCard3.animate().cancel()
                mBinding.tvCardName1.animate().cancel()
                mBinding.tvCardName2.animate().cancel()
                mBinding.tvCardName3.animate().cancel()
                mBinding.tvCardDirection1.animate().cancel()
                mBinding.tvCardDirection2.animate().cancel()
                mBinding.tvCardDirection3.animate().cancel()
                mBinding.leftLineAnalyze.animate().cancel()
                mBinding.tvCenterTitleAnalyze.animate().cancel()
                mBinding.rightLineAnalyze.animate().cancel()
                mBinding.clCenterAnalyze.animate().cancel()

                // 移除动态添加的ImageView视图
                val parent = mBinding.root
                // Walks backwards so removing a child does not shift the indices still to visit;
                // every direct ImageView child except the three slot cards is treated as a
                // temporary flying copy.
                for (i in parent.childCount - 1 downTo 0) {
                    val child = parent.getChildAt(i)
                    if (child is ImageView &&
                        child != mBinding.ivDrawnCard1 &&
                        child != mBinding.ivDrawnCard2 &&
                        child != mBinding.ivDrawnCard3
                    ) {
                        child.animate().cancel()
                        parent.removeView(child)
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略清理时的异常
        }

        super.onDestroyView()
    }

    /**
     * Shown after the third draw: locks the fan and offers the finish button that starts the flip
     * sequence.
     */
    internal fun showFinishedState() {
        viewModel.setTitle("选好了")

        mBinding.fanCardListView.isClickable = false

        mBinding.ivFinish.isVisible = true
        mBinding.llSelectInfo.isInvisible = true
        // The flip runs only if the view model still passes copyIfThreeCards, and slots flip
        // strictly one after another, each starting in the previous one's callback.
        mBinding.ivFinish.setOnClickListener {
            val selectedCards = viewModel.selectCardCount.value.orEmpty()
            if (selectedCards.copyIfThreeCards() != null) {
                mBinding.fanCardListView.isClickable = false
                isFlipping = true

                val cardsToFlip = listOf(selectedCards[0], selectedCards[1], selectedCards[2])
                scaleCardOut(1, cardsToFlip[0]) {
                    scaleCardOut(2, cardsToFlip[1]) {
                        scaleCardOut(3, cardsToFlip[2]) {
                            isFlipping = false
                            mBinding.ivFinish.isVisible = false
                            mBinding.ivSubmit.isVisible = true
                            mBinding.leftLine.isVisible = true
                            mBinding.rightLine.isVisible = true
                            mBinding.tvCenterTitle.isVisible = true
                            mBinding.arcLower.isVisible = false
                            mBinding.fanCardListView.isInvisible = true
                            // Runs once the third flip completes: the fan and indicator give way
                            // to the result views, with the text and image chosen by spread type.
                            this.mBinding.tvCenterAnalyzeResult.text = this.spreadType.description
                            this.mBinding.ivCenterAnalyzeResult.setImageResource(
                                when (this.spreadType) {
                                    TarotSpreadType.HolyTriangle -> R.drawable.analyze_ssj
                                    TarotSpreadType.TimeArrow -> R.drawable.analyze_sjzj
                                    TarotSpreadType.General -> R.drawable.analyze_wpz
                                    else -> R.drawable.analyze_wpz
                                }
                            )

                            if (isAdded && _binding != null) {
                                val views = mutableListOf<TextView>()
                                (1 until 4).forEach { count ->
                                    val card =
                                        if (spreadType == TarotSpreadType.HolyTriangle) when (count) {
                                            1 -> mBinding.tvCardName2 to mBinding.tvCardDirection2
                                            2 -> mBinding.tvCardName1 to mBinding.tvCardDirection1
                                            else -> mBinding.tvCardName3 to mBinding.tvCardDirection3
                                        }
                                        else when (count) {
                                            1 -> mBinding.tvCardName1 to mBinding.tvCardDirection1
                                            2 -> mBinding.tvCardName2 to mBinding.tvCardDirection2
                                            else -> mBinding.tvCardName3 to mBinding.tvCardDirection3
                                        }
                                    views.add(card.first)
                                    views.add(card.second)
                                }
                                // Each label drops 30px while fading in, 50ms after the previous
                                // one; six labels start at 0 to 250ms.
                                views.forEachIndexed { index, view ->
                                    view.translationY = -30f
                                    view.alpha = 0f
                                    view.isVisible = true
                                    view.animate().translationY(0f).alpha(1f)
                                        .setDuration(400)
                                        .setStartDelay((index * 50).toLong())
                                        .setInterpolator(DecelerateInterpolator()).start()
                                }
                            }

                            // 从 400 毫秒开始，每个元素依次延迟 100 毫秒
                            val allAnalyzeViews = listOf(
                                mBinding.leftLineAnalyze, mBinding.tvCenterTitleAnalyze,
                                mBinding.rightLineAnalyze, mBinding.clCenterAnalyze
                            )
                            // --- 元素依次飞入动画 ---
                            if (isAdded && _binding != null) {
                                // Analysis views start at 400, 500, 600 and 700ms, after the card
                                // labels have begun.
                                allAnalyzeViews.forEachIndexed { index, view ->
                                    view.translationY = -30f
                                    view.alpha = 0f
                                    view.isVisible = true
                                    // 使用 setStartDelay 让每个元素依次晚起跑
                                    view.animate().translationY(0f).alpha(1f)
                                        .setDuration(400)
                                        .setStartDelay((index * 100 + 400).toLong())
                                        .setInterpolator(DecelerateInterpolator()).start()
                                }
                            }

                            mBinding.ivSubmit.setOnClickListener(DrawEventClickListener(this, 0))
                            viewModel.setTitle("选好了")
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the card back in the slot for draw number position and hides that slot's placeholder
     * with isInvisible, so it keeps its layout space; numbers outside 1..3 do nothing.
     */
    internal fun revealCard(position: Int) {
        // 设置背面的图片
        val billCardHeldBy = if (spreadType == TarotSpreadType.HolyTriangle) when (position) {
            1 -> mBinding.ivDrawnCard2 to mBinding.viewCardPlaceholder2
            2 -> mBinding.ivDrawnCard1 to mBinding.viewCardPlaceholder1
            3 -> mBinding.ivDrawnCard3 to mBinding.viewCardPlaceholder3
            else -> return
        } else when (position) {
            1 -> mBinding.ivDrawnCard1 to mBinding.viewCardPlaceholder1
            2 -> mBinding.ivDrawnCard2 to mBinding.viewCardPlaceholder2
            3 -> mBinding.ivDrawnCard3 to mBinding.viewCardPlaceholder3
            else -> return
        }
        billCardHeldBy.also {
            it.first.setImageResource(R.drawable.tarot)
            it.first.isVisible = true

            it.second.isInvisible = true
        }
    }

    /**
     * Animates a card back from the first placeholder towards slot targets chosen by index and
     * spread type.
     */
    private fun animatePlaceholderFly(index: Int) {
        // 获取起始位置和目标位置
        val target1: View
        val target2: View
        // In HolyTriangle, index 2 targets the placeholders for slots 2 and 3; any other index
        // targets drawn-card views 2 and 3. Other spreads use the placeholders only for index 1.
        if (spreadType == TarotSpreadType.HolyTriangle) {
            target1 = when (index) {
                2 -> mBinding.viewCardPlaceholder2
                else -> mBinding.ivDrawnCard2
            }
            target2 = when (index) {
                2 -> mBinding.viewCardPlaceholder3
                else -> mBinding.ivDrawnCard3
            }
        } else {
            target1 = when (index) {
                1 -> mBinding.viewCardPlaceholder2
                else -> mBinding.ivDrawnCard2
            }
            target2 = when (index) {
                1 -> mBinding.viewCardPlaceholder3
                else -> mBinding.ivDrawnCard3
            }
        }

        // 创建一个临时视图用于动画效果
        val animatedView = ImageView(requireContext()).apply {
            setImageResource(R.drawable.tarot)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // 设置卡片大小与中间卡片一致
            val cardWidth = resources.getDimensionPixelSize(R.dimen.tarot_card_small_size)
            val cardHeight = (cardWidth * 1.72).toInt()
            layoutParams = ConstraintLayout.LayoutParams(cardWidth, cardHeight)
        }

        // 添加到根布局
        val rootLayout = mBinding.root
        rootLayout.addView(animatedView)

        // 设置起始位置（中间卡片位置）
        animatedView.x = mBinding.viewCardPlaceholder1.x
        animatedView.y = mBinding.viewCardPlaceholder1.y

        (target1 as? ImageView)?.setImageResource(R.drawable.tarot)
        target2.isVisible = true
        target1.isInvisible = true
        // 等待布局完成
        animatedView.post {
            // 创建向左和向右的动画
            val leftAnimator = animatedView.animate()
                .x(target1.x)
                .y(target1.y)
                .setDuration(1000)
                .setInterpolator(DecelerateInterpolator())

            val rightAnimator = animatedView.animate()
                .x(target2.x)
                .y(target2.y)
                .setDuration(1000)
                .setInterpolator(DecelerateInterpolator())

            // 启动左右动画
            leftAnimator.withEndAction {
                // 动画完成后移除临时视图并显示目标卡片
                rootLayout.removeView(animatedView)
            }
            rightAnimator.start()
        }
    }

    /**
     * Shrinks a slot card's width to zero over 300ms, then hands the card, view, number and
     * endAction to CardRevealRunnable; the slot mapping mirrors revealCard, with unmatched numbers
     * falling to slot 1.
     */
    internal fun scaleCardOut(
        cardCount: Int,
        card: TarotCard,
        endAction: (() -> Unit)
    ) {
        val imageView = (if (spreadType == TarotSpreadType.HolyTriangle) when (cardCount) {
            1 -> mBinding.ivDrawnCard2
            3 -> mBinding.ivDrawnCard3
            else -> mBinding.ivDrawnCard1
        } else when (cardCount) {
            2 -> mBinding.ivDrawnCard2
            3 -> mBinding.ivDrawnCard3
            else -> mBinding.ivDrawnCard1
        }).also {
            it.animate().scaleX(0f)
                .setDuration(300)
                .withEndAction(CardRevealRunnable(this, card, it, cardCount, endAction)).start()
        }
    }

    /**
     * Consumes every fling by returning true, so the RecyclerView's own fling never runs; only
     * horizontal velocity is passed on.
     */
    private inner class FanFlingListener : androidx.recyclerview.widget.RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            fanLayoutManager.fling(velocityX)
            return true
        }
    }
}
