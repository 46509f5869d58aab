/*
 * Runs the card-drawing page, where a fan of card backs in a RecyclerView, laid out by
 * ScrollableFanLayoutManager, is kept in step with the arc indicator arcLower in both directions.
 * A tap draws one weighted card and flies a new card image from the tapped spot to the screen
 * centre. The animation's end action, DrawCardLuckAnimRunnable, carries the sequence on from
 * there. The isDrawing and isDrawn flags stop a second draw. onDestroyView unhooks the scroll
 * listener, releases the layout manager and removes the added card images.
 */
package com.torlavel.lucky.ui

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotSpreadType
import com.torlavel.lucky.R
import com.torlavel.lucky.adapter.FanCardListAdapter
import com.torlavel.lucky.databinding.FragmentDrawCardLuckBinding
import com.torlavel.lucky.mvi.vm.DrawCardViewModel
import com.torlavel.lucky.util.CardManager
import com.torlavel.lucky.view.ScrollableFanLayoutManager
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DrawCardLuckFragment : Hilt_DrawCardLuckFragment<DrawCardViewModel, FragmentDrawCardLuckBinding>() {

    /**
     * Set only by disableScrolling; once true, the adapter's tap callback returns at once, so a
     * view draws at most once.
     */
    var isDrawn = false
    lateinit var fanLayoutManager: ScrollableFanLayoutManager
    /**
     * Set when a tap starts a draw and cleared only on an empty deck, so taps during the fly-in
     * animation are ignored.
     */
    var isDrawing = false
    var drawnCard: TarotCard? = null
    /**
     * True while the indicator listener moves the fan, so scrollListener does not feed the
     * resulting scroll progress back into the indicator.
     */
    var isUpdatingIndicator = false
    /**
     * Index last requested from the indicator; starting at -1 means the first indicator change
     * always animates.
     */
    var selectedIndex = -1

    val scrollListener = object : ScrollableFanLayoutManager.ScrollProgressListener {

        override fun onProgressChanged(normalizedPosition: Float) {
            val binding = _binding ?: return
            // Also skipped while the user drags the arc, so the fan's trailing position does not
            // pull the indicator away from the finger.
            if (isUpdatingIndicator || binding.arcLower.isDragging()) return
            binding.arcLower.apply {
                setUpdatingFromExternal(true)
                setIndicatorPosition(normalizedPosition)
                setUpdatingFromExternal(false)
            }
        }
    }

    /**
     * Activity-scoped, so it is shared with the host activity; the observers in init use the
     * fragment as owner, while bind uses viewLifecycleOwner.
     */
    val viewModel by activityViewModels<DrawCardViewModel>()

    /** The spread this page draws for, the one DrawCardActivity was opened with. */
    val spreadType: TarotSpreadType
        get() = TarotSpreadType.entries.firstOrNull { it.value == (activity as? DrawCardActivity)?.tarotSpreadType } ?: TarotSpreadType.General

    override fun init(savedInstanceState: Bundle?) {

        // 设置抽卡界面点击事件
        mBinding.ivBottomContainer.setOnClickListener(SaveFortuneClickListener(this))
        mBinding.arcLower.setOnIndicatorPositionChangeListener { normalizedPosition ->
            isUpdatingIndicator = true

            val totalCards = CardManager.getCardCount(requireContext())
            // Maps the 0..1 position to a card, e.g. 10 cards: 0.5 gives 5, and 1.0 gives 10,
            // which is clamped to 9. CardManager must report at least one card, since coerceIn(0,
            // -1) throws.
            val targetIndex =
                (normalizedPosition * totalCards).toInt().coerceIn(0, totalCards - 1)

            // The flag must be cleared here too, because this early return skips the reset at the
            // end.
            if (targetIndex == selectedIndex) {
                isUpdatingIndicator = false
                return@setOnIndicatorPositionChangeListener
            }

            selectedIndex = targetIndex

            if (mBinding.arcLower.isDragging()) {
                // While dragging, the fan moves in 300 / 3.75 = 80 ms at linear speed so it keeps
                // up with the finger. Other changes take 600 / 2.4 = 250 ms and slow down at the
                // end.
                val expectedDuration = (300 / 3.75).toLong()
                fanLayoutManager.animateToPosition(
                    targetIndex,
                    expectedDuration,
                    LinearInterpolator()
                )
            } else {
                val expectedDuration = (600 / 2.4).toLong()
                fanLayoutManager.animateToPosition(
                    targetIndex,
                    expectedDuration,
                    DecelerateInterpolator(1.5f)
                )
            }

            isUpdatingIndicator = false
        }

        // 观察保存结果
        viewModel.saveResult.observe(this) { saved ->
            if (saved != null) {
                // A non-null save result is only acknowledged by resetting it on the shared view
                // model.
                viewModel.resetSaveResult()
            }
        }

        // 观察错误信息
        viewModel.errorMessage.observe(this) { error ->
            if (error != null) {
                InteractionUiHelper.showToast(this, error)
            }
        }

        // 观察加载状态
        viewModel.isLoading.observe(this) { loading ->
            // 可以在这里显示加载进度条
        }

        // 初始化扇形卡片列表
        val cardCount = CardManager.getCardCount(requireContext())

        // 创建扇形布局管理器
        fanLayoutManager = ScrollableFanLayoutManager()
        mBinding.fanCardListView.layoutManager = fanLayoutManager
        fanLayoutManager.setRecyclerView(mBinding.fanCardListView) // 绑定 RecyclerView

        // The tapped position only sets where the flying card starts; which card is drawn comes
        // from drawWeightedCard, not from the position.
        val adapter = FanCardListAdapter(cardCount) { position ->
            if (isDrawing || isDrawn) return@FanCardListAdapter
            isDrawing = true

            // 加载牌堆并根据概率抽取卡片
            val allCards = CardManager.loadCards(requireContext())
            // On an empty deck, isDrawing is cleared so the user can tap again.
            if (allCards.isEmpty()) {
                InteractionUiHelper.showToast(this, "抽卡失败")
                isDrawing = false
                return@FanCardListAdapter
            }
            drawnCard = CardManager.drawWeightedCard(allCards)
            // If the view went away meanwhile, drawnCard stays stored and isDrawing stays true.
            if (!isAdded || _binding == null) {
                return@FanCardListAdapter
            }

            // 创建扑克牌视图
            val cardWidth = (resources.getDimensionPixelSize(R.dimen.tarot_card_small_size) * 1.0).toInt()
            // The card is 1.72 times as tall as it is wide, e.g. 100 px wide gives 172 px; the
            // factor 1.0 leaves the width as is.
            val cardHeight = (cardWidth * 1.72).toInt()
            val cardView = ImageView(requireContext()).apply {
                setImageResource(R.drawable.tarot) // 首先显示卡背
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = ConstraintLayout.LayoutParams(cardWidth, cardHeight)
            }

            // Added straight to the root and placed by x/y below; onDestroyView later removes it
            // with the other ImageView children.
            mBinding.root.addView(cardView)

            // 起始位置（基于被点击的卡片位置）
            val layoutManager = mBinding.fanCardListView.layoutManager
            val itemView = layoutManager?.findViewByPosition(position)
            val startX: Float
            val startY: Float

            // findViewByPosition gives null when the tapped item is not currently laid out, and
            // then the fallback start point is used.
            if (itemView != null) {
                val recyclerX = mBinding.fanCardListView.x
                val recyclerY = mBinding.fanCardListView.y

                // itemView.x and y are relative to the list, so adding the list's offset gives
                // coordinates in the list's parent.
                startX = itemView.x + recyclerX
                startY = itemView.y + recyclerY
            } else {
                // 默认位置
                val recyclerX = mBinding.fanCardListView.x
                val recyclerY = mBinding.fanCardListView.y
                val recyclerWidth = mBinding.fanCardListView.width
                val recyclerHeight = mBinding.fanCardListView.height
                // Fallback example: a list of 1000×400 at (0,600) with a 100×172 card gives x =
                // 450 and y = 280 + 600 - 86 = 794.
                startX = recyclerWidth / 2f + recyclerX - cardWidth / 2f
                startY = recyclerHeight * 0.7f + recyclerY - cardHeight / 2f
            }

            cardView.x = startX
            cardView.y = startY
            cardView.scaleX = 1.0f
            cardView.scaleY = 1.0f

            // 中心位置
            val screenWidth = mBinding.root.width
            val screenHeight = mBinding.root.height
            // The unscaled card's centre lands on the root's centre, and the 2.5 scale works
            // around the view's default centre pivot, so the enlarged card stays centred.
            val centerX = screenWidth / 2f - cardWidth / 2f
            val centerY = screenHeight / 2f - cardHeight / 2f - 0

            // 动画：移动到屏幕中心并放大
            cardView.animate()
                .x(centerX)
                .y(centerY)
                .scaleX(2.5f)
                .scaleY(2.5f)
                .setDuration(1200)
                .withEndAction(DrawCardLuckAnimRunnable(this, cardView, cardWidth, cardHeight)
                ).start()
        }

        mBinding.fanCardListView.adapter = adapter

        // 监听扇形列表滚动，更新指示器位置
        fanLayoutManager.listeners.add(scrollListener)

        // 接管RecyclerView的fling行为，交给布局管理器处理
        mBinding.fanCardListView.onFlingListener = FlingListener(
        )

        // 显示选择指示器
        mBinding.arcLower.setShowIndicator(true)

        // 初始化选择指示器到中间位置
        mBinding.arcLower.setIndicatorPosition(0.5f)

        // 布局完成后将扇形列表定位到中间位置
        mBinding.fanCardListView.post {
            // Runs after layout and is skipped if the view is already gone. The centre index
            // cardCount / 2, e.g. 9 cards gives 4, matches the indicator's 0.5, which gives 0.5 ×
            // 9 = 4.5, truncated to 4.
            if (_binding == null) return@post
            fanLayoutManager.scrollToPosition(cardCount / 2)
        }
    }

    override fun onDestroyView() {
        try {
            // The layout manager is created in init, so it may not exist yet when this runs.
            if (::fanLayoutManager.isInitialized) {
                fanLayoutManager.listeners.remove(scrollListener)
                fanLayoutManager.release()
            }

            // 安全清理binding
            if (_binding != null) {
                mBinding.fanCardListView.onFlingListener = null

                mBinding.fanCardListView.animate().cancel()
                mBinding.tvCardName.animate().cancel()
                mBinding.tvCardDirection.animate().cancel()

                val rootView = mBinding.root
                // Walks backwards because removeView shifts the children after the removed one.
                // Every direct ImageView child except ivDrawnCard is removed.
                for (i in rootView.childCount - 1 downTo 0) {
                    val child = rootView.getChildAt(i)
                    if (child is ImageView && child != mBinding.ivDrawnCard) {
                        child.animate().cancel()
                        rootView.removeView(child)
                    }
                }
            }
        } catch (e: Exception) {
            // Ignore
        }
        // Exceptions in the cleanup are swallowed, so the super call is always reached.
        super.onDestroyView()
    }

    /** The draw is over: the fan takes no more taps and no longer scrolls, nor does [view]. */
    fun disableScrolling(view: View) {
        isDrawn = true
        // suppressLayout stops the list from laying out and scrolling, and isDrawn blocks further
        // taps.
        mBinding.fanCardListView.suppressLayout(true)
        view.isEnabled = false
    }

    /** The bottom button (解读), whose SaveFortuneClickListener saves the drawn card. */
    fun showExplainButton() {
        mBinding.ivBottomContainer.isVisible = true
    }

    /**
     * The save: on this page it is the bottom button too, whose SaveFortuneClickListener saves the
     * drawn card as the day's fortune (the fortune page then shows and shares it).
     */
    fun showSaveShareButton() = showExplainButton()

    /** Reading again happens on the fortune page that the bottom button leads to, so it is that button. */
    fun showReadAgainButton() = showExplainButton()

    /** The tip for a charged draw, the app's notice on charging. */
    fun showCharTips() {
        InteractionUiHelper.showToast(this, "Tara 正在内测阶段，限时免费中！后续将开放会员付费")
    }

    /** The page shows the view model's draw result: its result and meaning in the card's two lines. */
    fun bind(viewModel: DrawCardViewModel) {
        // Needs the view to exist, because of viewLifecycleOwner; the observer goes away with the
        // view. The value is split into its two components.
        viewModel.drawResult.observe(viewLifecycleOwner) { (result, desc) ->
            mBinding.tvCardName.text = result
            mBinding.tvCardDirection.text = desc
        }
    }

    companion object {}

    inner class FlingListener : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            // Only the horizontal velocity is passed on; returning true tells RecyclerView the
            // fling is handled, so its own fling does not run.
            fanLayoutManager
                .fling(velocityX)
            return true
        }
    }
}
