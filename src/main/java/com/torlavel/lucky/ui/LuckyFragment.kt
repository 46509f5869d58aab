/*
 * Shows a daily tarot fortune: a pager of week calendars picks a date, the view model is asked for
 * that day's and that week's fortunes, and the observed results fill in the card, the golden
 * sentence and the suggestion lists. `weekOffset` and `selectedDate` are shared between the pager
 * callback, the load methods and the calendar pages, so they must be set before
 * `loadSelectedDateLuck` and `loadWeekLuck` run. A drag gesture on the card container moves the
 * card and a scan line with short `AnimatorSet`s, and a near-full upward drag reveals the card
 * face and runs the burn and fly sequence. Every animator is kept in a field so that
 * `onDestroyView` can cancel it and set it to null.
 */
package com.torlavel.lucky.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.android.basiclib.utils.AnimatorEndListener
import com.android.basiclib.utils.TypingAnimatorUpdateListener
import com.torlavel.chat_api.entity.InitialText
import com.torlavel.chat_api.entity.LuckReplyMessage
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.R
import com.torlavel.lucky.data.DailyFortune
import com.torlavel.lucky.data.DailyFortuneExplain
import com.torlavel.lucky.data.TarotData
import com.torlavel.lucky.databinding.FragmentLuckyBinding
import com.torlavel.lucky.databinding.ItemSuggestionBinding
import com.torlavel.lucky.databinding.ItemSuggestionWithContentBinding
import com.torlavel.lucky.mvi.vm.LuckyViewModel
import com.torlavel.lucky.util.CardManager
import dimen.DimenUtils
import bus.BusUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Fragment of the fortune page; data arrives only through the view model observers registered in
 * `init`, and UI state lives in the fields below.
 */
class LuckyFragment : BaseVVDFragment<LuckyViewModel, FragmentLuckyBinding>() {

    /**
     * Created in `init`, before it is attached to the pager, so it must not be read earlier.
     */
    private lateinit var weekAdapter: WeekCalendarAdapter
    internal val viewModel by viewModels<LuckyViewModel>()

    /**
     * Date whose fortune is shown; it is reset by `loadSelectedDateLuck`, by `refreshPage` and by
     * a calendar page's `onDateSelected` callback.
     */
    var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Weeks relative to the current week: 0 is this week, -1 last week, 2 two weeks ahead; it is
     * derived from the pager position.
     */
    private var weekOffset = 0

    /**
     * Question type whose explanation should be typed out character by character on the next
     * render; -1 means none, and it returns to -1 when the typing ends or when nothing has
     * explanation text.
     */
    private var selectedQuestionType: Int = -1

    /**
     * Five dp converted to pixels once, when the fragment is constructed.
     */
    internal val spacingPx = DimenUtils.dpToPx(5f)

    /**
     * 标记 Fragment 是否已经至少显示过一次。
     * 第一次 onResume 时不刷新（已在 init 中加载数据），
     * 之后再次 onResume 时才触发刷新。
     */
    private var resumedOnce = false

    /**
     * Wires the pager, the touch gesture and all observers, then asks for the first data; the
     * observers are bound to `viewLifecycleOwner`, so they stop when the view is destroyed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun init(savedInstanceState: Bundle?) {
        // 初始化适配器
        weekAdapter = WeekCalendarAdapter()
        // The adapter reports Int.MAX_VALUE pages, and starting on page 1073741823 (Int.MAX_VALUE
        // / 2) lets the user swipe about a billion weeks either way.
        mBinding.vpDateSelector.adapter = weekAdapter

        // 设置当前页为中间页（第1073741823页）
        mBinding.vpDateSelector.setCurrentItem(1073741823, false)

        // 监听页面变化
        mBinding.vpDateSelector.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Also fires for the initial `setCurrentItem`, so the first page selection reloads the
            // data as well.
            override fun onPageSelected(position: Int) {
                // Page 1073741823 is this week, so page 1073741825 gives an offset of 2 (two weeks
                // ahead) and page 1073741822 gives -1.
                weekOffset = position - 1073741823

                // `weekOffset` must be updated before these calls, because both loads derive their
                // dates from it.
                loadSelectedDateLuck()
                loadWeekLuck()
            }
        })

        // The `!!` makes `init` throw if the system returns no vibrator service; the field is
        // lateinit and is used in the touch listener.
        vibrator = ContextCompat.getSystemService(
            requireContext(),
            Vibrator::class.java
        )!!
        mBinding.tarotCardContainer.setOnTouchListener(LuckyTouchListener())

        // Loads today and the current week once, independent of the page callback.
        loadSelectedDateLuck()
        loadWeekLuck()

        // 监听答案解释状态
        viewModel.explainStatus.observe(viewLifecycleOwner) { questionType ->
            if (questionType >= 0) {
                // 有请求解释
                selectedQuestionType = questionType
                // 清除状态
                viewModel.clearExplainStatus()
            }
        }

        // Renders the first fortune of the result; it also stores that fortune in
        // `currentFortune`, which gates the burn effect in the gesture and supplies the id for
        // chat replies.
        viewModel.dailyLuck.observe(viewLifecycleOwner) {
            currentFortune = it.dailyFortunes.firstOrNull()
            val today = Calendar.getInstance()
            val isSelectedToday = isSameDay(selectedDate, today)

            // Empty result: today gets its own empty layout, and any other date gets the generic
            // one. The three containers are toggled together so that only one is visible.
            if (it.dailyFortunes.firstOrNull() == null) {
                // 今天选中今天时使用 llCardEmptyToday，其他情况使用 llCardEmpty
                if (isSelectedToday) {
                    mBinding.llCard.visibility = View.GONE
                    mBinding.llCardEmpty.visibility = View.GONE
                    mBinding.llCardEmptyToday.visibility = View.VISIBLE
                } else {
                    mBinding.llCard.visibility = View.GONE
                    mBinding.llCardEmpty.visibility = View.VISIBLE
                    mBinding.llCardEmptyToday.visibility = View.GONE
                }
            } else {
                // Safe here because the branch above has already handled the null case.
                val dailyFortune = it.dailyFortunes.firstOrNull()!!
                mBinding.llCard.visibility = View.VISIBLE
                mBinding.llCardEmpty.visibility = View.GONE
                mBinding.llCardEmptyToday.visibility = View.GONE
                mBinding.tvCardDate.text = dailyFortune.date
                // Only the first tarot card of the first fortune is shown; with no cards, the date
                // text is set but the card fields keep their old values.
                val dailyFortuneTarotList =
                    it.dailyFortunes.firstOrNull()?.tarotCards?.firstOrNull()
                if (dailyFortuneTarotList != null) {
                    if (isSelectedToday) {
                        // 日期选中是今天
                        BusUtils.channel("daily_fortune_golden")
                            .post(dailyFortuneTarotList.dailyFortuneGoldenSen)
                    }
                    mBinding.tvCardGolden.text = dailyFortuneTarotList.dailyFortuneGoldenSen
                    // Posted so that the runnable runs after the new text has been laid out.
                    mBinding.tvCardGolden.post(
                        GoldenGradientRunnable(
                            this,
                            mBinding.tvCardGolden
                        )
                    )
                    mBinding.tvCardTarotDes.text =
                        dailyFortuneTarotList.dailyFortuneExplain
                    // The click listener is attached only for today, so tapping on another date
                    // does nothing.
                    if (isSelectedToday) {  //  选中今天才能解释，选中未来日期时，不能解释
                        mBinding.cardLlReplyButton.setOnClickListener(
                            DailyExplainClickListener(dailyFortuneTarotList)
                        )
                    }
                    mBinding.cardLlReplyButton.visibility = View.GONE
                    // 塔罗牌名字
                    mBinding.tvCardTarotTitle.text = dailyFortuneTarotList.name

                    // Falls back to the generic tarot drawable when `CardManager` has no image for
                    // the card name.
                    var cardBitmap = CardManager.loadCardDrawable(
                        requireContext(),
                        dailyFortuneTarotList.name
                    )

                    if (cardBitmap == null) {
                        cardBitmap = AppCompatResources.getDrawable(requireContext(), R.drawable.tarot)
                    }

                    // A reversed card is shown upside down by rotating the image view 180 degrees;
                    // any other direction value gives 0.
                    val direction = dailyFortuneTarotList.direction
                    if (TarotDirection.Reversed.value == direction) {
                        mBinding.ivCardTarot.rotation = 180f

                    } else {
                        mBinding.ivCardTarot.rotation = 0f
                    }
                    mBinding.ivCardTarot.setImageDrawable(cardBitmap)

                    // 日常问题解答
                    val explainList = it.dailyFortunes.firstOrNull()?.explain
                    // Both suggestion containers are cleared first, so each render replaces rather
                    // than appends the previous items.
                    if (explainList != null && explainList.isNotEmpty()) {
                        mBinding.llSuggestion.visibility = View.VISIBLE
                        mBinding.llContentSuggestions.removeAllViews()
                        mBinding.llSimpleSuggestions.removeAllViews()
                        
                        // 分离带内容和不带内容的 item
                        val itemsWithContent = mutableListOf<DailyFortuneExplain>()
                        val itemsWithoutContent = mutableListOf<DailyFortuneExplain>()

                        // Splits by whether `explain` has non-blank text, keeping the server order
                        // within each group; every item lands in exactly one group.
                        for (i in explainList) {
                            if (i.explain.isNotBlank()) {
                                itemsWithContent.add(i)
                            }
                        }
                        for (i in explainList) {
                            if (i.explain.isBlank()) {
                                itemsWithoutContent.add(i)
                            }
                        }

                        // 有内容的使用带内容的布局
                        for (explainItem in itemsWithContent) {
                            // This matches only when `selectedQuestionType` was set by the
                            // `explainStatus` observer, that is, right after the user asked for
                            // this explanation.
                            val isSelected = explainItem.questionType == selectedQuestionType
                            val itemBinding = ItemSuggestionWithContentBinding.inflate(
                                LayoutInflater.from(requireContext()), mBinding.llContentSuggestions, false
                            )
                            itemBinding.tvSuggestionTitle.text = explainItem.explainTitle
                            // Types the explanation out for the selected item only; every other
                            // item gets its full text at once below.
                            if (explainItem.explain.isNotBlank() && isSelected){
                                // 执行打字机效果
                                //  逐字显示
                                val targetTextView = itemBinding.tvSuggestionContent
                                val fullText = explainItem.explain

                                // 30 ms per character, so a 40-character explanation takes 40 × 30
                                // = 1200 ms to appear.
                                val characterDelay = 30L
                                val totalDuration = fullText.length * characterDelay

                                // Cannot be reached while the outer check requires non-blank text,
                                // but it would still clear the selection.
                                if (fullText.isEmpty()) {
                                    targetTextView.text = ""
                                    selectedQuestionType = -1  // 空文本也重置状态
                                } else {
                                    targetTextView.text = ""
                                    val animator = ValueAnimator.ofInt(0, fullText.length)
                                    animator.duration = totalDuration
                                    animator.addUpdateListener(TypingAnimatorUpdateListener(targetTextView, fullText))

                                    // Clearing the selection when the typing ends stops a later
                                    // re-render from typing the same text again.
                                    animator.addListener(AnimatorEndListener{
                                        // 动画完成，重置状态
                                        selectedQuestionType = -1
                                    })
                                    animator.start()
                                }
                            }else{
                                itemBinding.tvSuggestionContent.text = explainItem.explain
                            }
                            // Replying to a suggestion is wired only when the selected date is
                            // today.
                            if (isSameDay(selectedDate, Calendar.getInstance())) {
                                //              日期选中是今天
                                itemBinding.llReplyButton.setOnClickListener(
                                    ReplySuggestionClickListener(explainItem)
                                )
                            }
                            itemBinding.llReplyButton.visibility = View.GONE
                            mBinding.llContentSuggestions.addView(itemBinding.root)


                        }

                        // 没内容的使用简单布局
                        val isToday = isSameDay(selectedDate, Calendar.getInstance())
                        
                        // 只有今天才显示标题和简单建议列表
                        if (itemsWithoutContent.isNotEmpty() && isToday) {
                            // The simple list holds questions that have no answer yet; tapping one
                            // asks the view model to explain it for `selectedDate`.
                            mBinding.tvSuggestionTitle.visibility = View.VISIBLE
                            mBinding.llSimpleSuggestions.visibility = View.VISIBLE
                            
                            // Each row binds its own `DailyFortuneExplain` through
                            // `ExplainClickListener`.
                            for (explainItem in itemsWithoutContent) {
                                val itemBinding = ItemSuggestionBinding.inflate(
                                    LayoutInflater.from(requireContext()), mBinding.llSimpleSuggestions, false
                                )
                                itemBinding.tvSuggestionText.text = explainItem.questionName
                                // ✅ 设置 item 的点击事件
                                itemBinding.root.setOnClickListener(
                                    ExplainClickListener(explainItem)
                                )
                                mBinding.llSimpleSuggestions.addView(itemBinding.root)
                            }
                        } else {
                            // 非今天或没有数据，隐藏标题和简单建议列表
                            mBinding.tvSuggestionTitle.visibility = View.GONE
                            mBinding.llSimpleSuggestions.visibility = View.GONE
                        }
                    } else {
                        mBinding.llSuggestion.visibility = View.GONE
                    }

                    // When nothing has explanation text, there is nothing to type out, so a
                    // pending selection is dropped.
                    if (explainList.isNullOrEmpty() || explainList.all { it.explain.isBlank() }) {
                        selectedQuestionType = -1
                    }

                }

                // 如果当前查询的是本周的日期
                if (weekOffset == 0) {
                    // Reloads the week so that the current week's calendar dots reflect the newly
                    // loaded day.
                    loadWeekLuck()
                }
            }
        }
        // Pushes week data into whichever calendar page is visible; `FragmentStateAdapter` tags
        // its pages "f" plus the item id, which by default is the position.
        viewModel.weekData.observe(viewLifecycleOwner) {
            // 通过正在显示的 Fragment 更新小圆点
            val currentItem = _binding?.vpDateSelector?.currentItem ?: return@observe
            // Lookup failures are only logged, so a missing or detached page just skips the dot
            // update.
            try {
                val fragment = childFragmentManager.findFragmentByTag("f$currentItem")
                if (fragment is WeekCalendarFragment && fragment.isAdded) {
                    fragment.fortuneResp = it
                    fragment.updateDotVisibility()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // 监听刷新信号
        BusUtils.channel("refresh_lucky_data")
            .observe(viewLifecycleOwner, LuckRefreshObserver(this))

        // 监听 ViewModel 发来的“新一天到来”的事件
        viewModel.onNewDayArrived.observe(viewLifecycleOwner) { event ->
            // getContentIfNotHandled() 会确保事件只被处理一次
            if (event.getContentIfNotHandled() != null) {
                // `getContentIfNotHandled` returns null for an event already handled, so each new
                // day refreshes the page only once.
                AppLogger.log("LuckyFragment", "New day detected! Refreshing the page.")
                refreshPage()
            }
        }
    }

    /** 加载所选周的运势 **/
    fun loadWeekLuck() {
        // `DAY_OF_WEEK` runs from Sunday = 1 to Saturday = 7, so `(dow - 1 + 7) % 7` counts the
        // days since Sunday; on a Wednesday (4) it steps back 3 days.
        val today = Calendar.getInstance()
        var selectedWeek = Calendar.getInstance()

        selectedWeek.add(
            Calendar.DAY_OF_MONTH, -((today.get(Calendar.DAY_OF_WEEK) - 1 + 7) % 7)
        )
        // Shifts that Sunday by `weekOffset` whole weeks, for example -7 days for offset -1.
        selectedWeek.add(Calendar.WEEK_OF_YEAR, weekOffset)

        // The range is Sunday to the following Saturday; both ends keep the current time of day
        // rather than midnight.
        val endOfWeek = selectedWeek.clone() as Calendar
        endOfWeek.add(Calendar.DAY_OF_MONTH, 6)

        viewModel.searchWeekLuck(selectedWeek.time, endOfWeek.time)
    }

    /**
     * Picks the day to show for the current week page: today for offset 0, otherwise the Sunday of
     * the chosen week. It queries one day, passing the same instant as start and end.
     */
    fun loadSelectedDateLuck() {
        val today = Calendar.getInstance()
        var selectedWeek = Calendar.getInstance()

        selectedWeek.add(
            Calendar.DAY_OF_MONTH, -((today.get(Calendar.DAY_OF_WEEK) - 1 + 7) % 7)
        )
        selectedWeek.add(Calendar.WEEK_OF_YEAR, weekOffset)
        val dateFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        // The current week shows today and not its Sunday, so the same page shows different days
        // depending on the offset.
        if (weekOffset == 0) {
            selectedDate = Calendar.getInstance()
            val startOfWeek = selectedDate.time
            val endOfWeek = selectedDate.time
            viewModel.searchLuck(startOfWeek, endOfWeek)
        } else {
            // Cloned so that `selectedDate` does not share a `Calendar` instance with the local
            // value.
            selectedDate = selectedWeek.clone() as Calendar
            val startOfWeek = selectedDate.time
            val endOfWeek = selectedDate.time
            viewModel.searchLuck(startOfWeek, endOfWeek)
        }
    }

    /**
     * Cancels every running animation before the binding goes away, so no listener or drawable
     * touches a view that is gone.
     */
    override fun onDestroyView() {
        // Any exception during the cancel is swallowed, so the base class cleanup still runs.
        try {
            // 1. 取消主 animatorSet
            animatorSet?.cancel()

            // 2. 取消可能在运行的 cardAnimator
            cardAnimator?.cancel()

            glowAnimator?.cancel()

            // 3. 停止所有正在运行的动画/Drawable
            _binding?.let { binding ->
                // 停止所有View动画
                binding.tarotCardContainer.animate().cancel()
                binding.llCard.animate().cancel()

                // 停止Drawable动画
                val drawable = binding.ivBurnAnimation.background
                if (drawable is AnimationDrawable) {
                    drawable.stop()
                }
                binding.ivBurnAnimation.clearAnimation()
            }
        } catch (e: Exception) {
        } finally {
            // Nulled in `finally`, so the fields are cleared even if a cancel call threw.
            animatorSet = null
            cardAnimator = null
            glowAnimator = null
        }

        super.onDestroyView()
    }

    /**
     * The first resume follows `init`, which has already loaded the data, so only later resumes
     * refresh.
     */
    override fun onResume() {
        super.onResume()
        // 首次 onResume 不刷新，之后每次回到页面时刷新
        if (resumedOnce) {
            refreshPage()
        }
        resumedOnce = true
    }

    /**
     * 刷新“看牌算运势”页面
     * (通过重置日期和ViewPager来模拟初始加载)
     */
    private fun refreshPage() {
        // 1. 重置核心状态
        weekOffset = 0
        // Resets the state before moving the pager, so the page callback and the loads below both
        // see this week and today.
        selectedDate = Calendar.getInstance()

        // 2. 重置 UI "本周" Fragment (中间页)
        mBinding.vpDateSelector.setCurrentItem(1073741823, false)

        // 3. 重新加载数据
        loadSelectedDateLuck() // 加载“今日”的详细运势
        loadWeekLuck()        // 加载“本周”的星座数据

        // Waits 50 ms so that the pager has had time to attach the page for this week before it is
        // looked up by tag.
        viewLifecycleOwner.lifecycleScope.launch {
            // 延迟 50ms
            delay(50)

            // 再次检查 binding 是否可用 (以防在延迟期间 Fragment 被销毁)
            if (_binding == null) return@launch

            // 4. 查找[本周] Fragment 并选中今天
            try {
                // 1073741823 is the middle page, which `init` uses as this week, and "f" plus the
                // position is the tag `FragmentStateAdapter` gives it.
                val thisWeekFragmentTag = "f1073741823" // 本周 Fragment 的标签
                val thisWeekFragment = childFragmentManager.findFragmentByTag(thisWeekFragmentTag)

                if (thisWeekFragment is WeekCalendarFragment && thisWeekFragment.isAdded) {
                    // 命令[本周] Fragment 强制选中“今天”
                    thisWeekFragment.selectDate(Calendar.getInstance())
                }
            } catch (e: Exception) { e.printStackTrace() }

            // 5. 强制【当前可见】Fragment 刷新
            try {
                // After the reset, the visible page is normally the same as this week's, so
                // `initViews` redraws that calendar.
                val currentVisibleFragmentTag = "f${_binding?.vpDateSelector?.currentItem}"
                val currentVisibleFragment = childFragmentManager.findFragmentByTag(currentVisibleFragmentTag)
                if (currentVisibleFragment is WeekCalendarFragment && currentVisibleFragment.isAdded) {
                    (currentVisibleFragment as WeekCalendarFragment).initViews()
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Set elsewhere; while true, the touch listener consumes every event and does nothing.
     */
    internal var isBurning = false
    private var currentFortune: DailyFortune? = null
    /**
     * Animator that springs the card back after a short drag; it nulls itself when it ends.
     */
    internal var cardAnimator: ValueAnimator? = null
    /**
     * Current gesture animation; it is replaced on every move event and also sets the cap used by
     * `clampDuration`.
     */
    var animatorSet: AnimatorSet? = null
    /**
     * Time of the last touch down, used to work out how much of the 2500 ms reveal is left.
     */
    var timestamp = 0L
    lateinit var vibrator: Vibrator

    /**
     * 安全的延迟时长
     */
    internal fun clampDuration(duration: Long): Long {
        // Caps a delay at the length of the current `animatorSet`, or at 2500 ms when there is
        // none or its length is infinite or negative. With a 500 ms set, clampDuration(800)
        // returns 500, and a negative request such as 2500 - 3000 = -500 returns 0.
        val totalDuration = animatorSet?.totalDuration
        val maxDuration = if (totalDuration == null || totalDuration == ValueAnimator.DURATION_INFINITE || totalDuration < 0) {
            2500L // 给一个默认的安全上限
        } else {
            totalDuration // 使用动画自身的时长
        }
        return duration.coerceIn(0L, maxDuration)
    }

    /**
     * Turns an upward drag on the card container into card movement, a scan line, a vibration and
     * the burn effect. It returns true for every event, so the container keeps receiving the whole
     * gesture.
     */
    inner class LuckyTouchListener : View.OnTouchListener {
        /**
         * Start positions from ACTION_DOWN; distance uses the raw screen Y so that moving the view
         * itself does not change the measurement.
         */
        private var touchStartY = 0f
        private var touchStartRawY = 0f
        /**
         * One-shot flags for each gesture, reset on every ACTION_DOWN.
         */
        private var didVibrate = false
        private var didPlayBurnAnimation = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Ignores touches while the burn sequence runs, so a new drag cannot restart it.
            if (isBurning) return true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.y
                    touchStartRawY = event.rawY
                    timestamp = System.currentTimeMillis()
                    didVibrate = false
                    didPlayBurnAnimation = false

                    // A new touch stops any spring-back animation in progress and shows the card
                    // back again.
                    cardAnimator?.cancel()
                    cardAnimator = null

                    mBinding.tarotCardBack.visibility = View.VISIBLE
                    mBinding.tarotCardBack.alpha = 1.0f
                    mBinding.tarotCardFront.visibility = View.GONE
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val traveledUpDistance = touchStartRawY - event.rawY
                    // Drag distance as a share of the view height, clamped to 0..1; a drag of 300
                    // px on a 600 px view gives 0.5.
                    val rawProgress = (traveledUpDistance / v.height).coerceIn(0f, 1f)
                    // The power of 1.5 slows early progress: 0.5 becomes about 0.354, and 1 stays
                    // 1.
                    val progress = rawProgress.pow(1.5f)

                    // Vibrates once on crossing 0.1; dropping back to 0.1 or below re-arms it, so
                    // moving back and forth can vibrate again.
                    if (progress > 0.1f && !didVibrate) {
                        try { vibrator.vibrate(24) } catch (e: Exception) {}
                        didVibrate = true
                    } else if (progress <= 0.1f && didVibrate) {
                        didVibrate = false
                    }
                    // The burn effect starts once per gesture above 0.3, and only when a fortune
                    // is loaded.
                    if (progress > 0.3f && !didPlayBurnAnimation && currentFortune != null) {
                        didPlayBurnAnimation = true
                        playBurnAnimation(clampDuration(800L))
                    }

                    // Each move cancels the previous animation and builds a new one from the
                    // current values, so the views follow the finger smoothly.
                    animatorSet?.cancel()
                    cardAnimator?.cancel()
                    cardAnimator = null

                    val animationDuration = clampDuration(500L)
                    val showBackThreshold = 0.5f
                    // The scan line moves down from the touch point by up to 40 % of the view
                    // height; at 600 px, progress 0.354 puts it about 0.354 × 240 = 85 px below
                    // the touch point.
                    val scanHeight = v.height * 0.4f
                    val scanLineY = touchStartY + (progress * scanHeight)
                    val animators = mutableListOf<Animator>()

                    // Below 0.5 the back stays visible and the card moves up. At 600 px and
                    // progress 0.354, backProgress is 0.708, calculatedY is -240 × 0.708 ≈ -170,
                    // and the target is -1500 - 170 = -1670.
                    if (progress < showBackThreshold) {
                        val backStartY = 0f
                        val backTargetY = -scanHeight
                        val deltaY = backTargetY - backStartY
                        val deltaTime = showBackThreshold - 0f

                        if (deltaTime > 0f) {
                            val backProgress = progress / deltaTime
                            val calculatedY = backStartY + (deltaY * backProgress)
                            // Every position is offset by -2.5 view heights; the spring-back after
                            // a short drag also returns to that value.
                            val newY = -v.height * 2.5f + calculatedY
                            animators.add(ObjectAnimator.ofFloat(v, "translationY", v.translationY, if (newY.isFinite()) newY else 0f))
                            mBinding.tarotCardBack.visibility = View.VISIBLE
                            mBinding.tarotCardBack.alpha = 1.0f
                            mBinding.tarotCardFront.visibility = View.GONE
                        }
                    } else {
                        val deltaY = v.height * 2f
                        val deltaTime = 0.3f
                        // From 0.5 up, progress is divided by 0.3. At 600 px and progress 0.6:
                        // frontProgress is 2, calculatedY is -180 + 1200 × 2 = 2220, and the
                        // target is -1500 + 2220 = 720.
                        val frontProgress = progress / deltaTime
                        val calculatedY = -v.height * 0.3f + (deltaY * frontProgress)
                        val newY = -v.height * 2.5f + calculatedY
                        animators.add(ObjectAnimator.ofFloat(v, "translationY", v.translationY, if (newY.isFinite()) newY else 0f))
                        mBinding.tarotCardBack.alpha = 0.0f
                        mBinding.tarotCardFront.visibility = View.VISIBLE
                        mBinding.tarotCardFront.alpha = 1.0f
                        // Glow grows from progress 0.2 to 0.8; at 0.6 it is (0.6 - 0.2) / 0.6 ≈
                        // 0.67.
                        val glowAlphaProgress = ((progress - 0.2f) / 0.6f).coerceIn(0f, 1f)
                        mBinding.tarotCardFront.setGlowAlpha(glowAlphaProgress)
                    }

                    // The scan line fades in over the first 0.2 of progress, stays at 0.76, and
                    // fades out after 0.8; both 0.1 and 0.9 give 0.38.
                    val lineAlpha = if (progress < 0.2f) {
                        (progress / 0.2f) * 0.76f
                    } else if (progress < 0.8f) {
                        0.76f
                    } else {
                        ((1f - progress) / 0.2f) * 0.76f
                    }.coerceIn(0f, 0.76f)
                    // Non-finite values, such as those from a view with zero height, fall back to
                    // 0 so that the animator gets a real number.
                    val safeLineY = if (scanLineY.isFinite()) scanLineY else 0f

                    animators.add(ObjectAnimator.ofFloat(mBinding.scanLine, "translationY", mBinding.scanLine.translationY, safeLineY))
                    animators.add(ObjectAnimator.ofFloat(mBinding.scanLine, "alpha", mBinding.scanLine.alpha, lineAlpha))

                    animatorSet = AnimatorSet().apply {
                        interpolator = CubicBezierInterpolator(0.41f, 0.0f, 0.15f, 1.0f)
                        duration = animationDuration
                        playTogether(animators)
                    }
                    animatorSet?.start()
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On release, `rawProgress` is not clamped, so a drag past the view height
                    // still counts as complete.
                    animatorSet?.cancel()

                    val rawProgress = (touchStartRawY - event.rawY) / v.height
                    val progress = rawProgress.pow(1.5f)

                    // The card opens only when progress exceeds 0.998, which needs a raw drag of
                    // about 99.9 % of the view height.
                    if (progress > 0.998f) {
                        HapticUtils.lightImpact(v, force = false)
                        loadCardFrontImage(currentFortune)
                        mBinding.tarotCardContainer.visibility = View.GONE
                        // The elapsed gesture time is subtracted from 2500 ms so that the reveal
                        // ends about 2.5 s after touch down; a 1800 ms drag leaves 700 ms, then
                        // clamped.
                        val duration = (System.currentTimeMillis() - timestamp)
                        val remainingDuration = clampDuration(2500 - duration)
                        startBurnAnimation(remainingDuration.toInt())
                    } else {
                        val scanHeight = v.height * 0.4f
                        // A short drag springs the card back to the -2.5 height rest position,
                        // starting from wherever the move animation left it.
                        val startY = v.translationY
                        val endY = -v.height * 2.5f
                        // Stored in `cardAnimator` so that the next touch down or `onDestroyView`
                        // can cancel it.
                        cardAnimator = ValueAnimator.ofFloat(startY, endY).apply {
                            duration = clampDuration(200L)
                            interpolator = CubicBezierInterpolator(0.33f, 0.0f, 0.2f, 1.0f)
                            addUpdateListener { v.translationY = it.animatedValue as Float }
                            doOnEnd { cardAnimator = null }
                            start()
                        }
                        // The scan line slides back up by the scan height while fading to 0.
                        val safeScanHeight = if (scanHeight.isFinite()) -scanHeight else 0f
                        val lineFallY = mBinding.scanLine.translationY
                        val lineFall = AnimatorSet().apply {
                            playTogether(
                                ObjectAnimator.ofFloat(mBinding.scanLine, "translationY", lineFallY, safeScanHeight),
                                ObjectAnimator.ofFloat(mBinding.scanLine, "alpha", 0.76f, 0f)
                            )
                            duration = clampDuration(150L)
                            interpolator = CubicBezierInterpolator(0.16f, 1.0f, 0.3f, 1.0f)
                        }
                        // When the line has faded, the card back is made visible again, undoing
                        // any front shown during the drag.
                        animatorSet = AnimatorSet().apply {
                            playSequentially(lineFall)
                            doOnEnd {
                                animatorSet = null
                                mBinding.tarotCardBack.alpha = 1.0f
                                mBinding.tarotCardBack.visibility = View.VISIBLE
                                mBinding.tarotCardFront.visibility = View.GONE
                            }
                            start()
                        }
                    }
                    return true
                }
            }
            return true
        }
    }

    /**
     * Shows the frame animation in `ivBurnAnimation` and hides it again after the clamped
     * duration. Any failure hides and clears it as well, so a broken drawable never stays on
     * screen.
     */
    private fun playBurnAnimation(duration: Long) {
        try {
            mBinding.ivBurnAnimation.visibility = View.VISIBLE
            // Setting the resource creates the drawable used by the `AnimationDrawable` check
            // below.
            mBinding.ivBurnAnimation.setBackgroundResource(R.drawable.burn_animation)
            val drawable = mBinding.ivBurnAnimation.background
            if (drawable is AnimationDrawable) {
                // `stop` before `start` makes an `AnimationDrawable` play from its first frame
                // again.
                drawable.stop()
                drawable.start()
            }
            // The delayed hide checks `_binding`, so it does nothing if the view was destroyed
            // while waiting.
            mBinding.ivBurnAnimation.postDelayed({
                if (_binding != null) {
                    try {
                        mBinding.ivBurnAnimation.visibility = View.GONE
                        val backgroundDrawable = mBinding.ivBurnAnimation.background
                        if (backgroundDrawable is AnimationDrawable) backgroundDrawable.stop()
                        mBinding.ivBurnAnimation.setBackgroundResource(0)
                    } catch (e: Exception) { /* Ignore */ }
                }
            }, clampDuration(duration))
        } catch (e: Exception) {
            try {
                mBinding.ivBurnAnimation.visibility = View.GONE
                mBinding.ivBurnAnimation.background?.let { if (it is AnimationDrawable) it.stop() }
                mBinding.ivBurnAnimation.setBackgroundResource(0)
            } catch (cleanupException: Exception) { /* Ignore */ }
        }
    }

    /**
     * After the remaining reveal time, hides the burn view and starts the card fly animation with
     * the fortune held in `viewModel.tempDailyFortune`; with no such fortune, only the burn view
     * is hidden.
     */
    private fun startBurnAnimation(totalDuration: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view lifecycle scope, so the delay is cancelled together with the
            // view.
            delay(totalDuration.toLong())
            // 如果 Fragment 的视图已经没了，就不执行了
            val safeBinding = _binding ?: return@launch
            safeBinding.ivBurnAnimation.visibility = View.GONE
            val tempDailyFortune = viewModel.tempDailyFortune
            if (tempDailyFortune != null) {
                val item = tempDailyFortune.tarotCards.firstOrNull()
                safeBinding.tvCardGolden.text = item?.dailyFortuneGoldenSen
                val binding = _binding ?: return@launch
                val cardContainer = binding.tarotCardContainer
                val frontCard = binding.ivCardTarot
                val backCard = binding.llCard
                // Posted so that the fly animation starts after the new golden sentence has been
                // laid out.
                frontCard.post(CardFlyRunnable(this@LuckyFragment, frontCard, cardContainer, backCard))
            }
        }
    }

    /**
     * Sets the revealed card face from the first tarot card; it does nothing without a binding, a
     * fortune or a card.
     */
    private fun loadCardFrontImage(fortune: DailyFortune?) {
        val safeBinding = _binding ?: return
        if (fortune == null) return
        fortune.tarotCards.firstOrNull()?.let { card ->
            val cardDrawable = CardManager.loadCardDrawable(requireContext(), card.name)
            val direction = card.direction
            if (cardDrawable != null) {
                safeBinding.tarotCardFront.setImageDrawable(cardDrawable)
                // With a loaded image, a reversed card gets rotation 0 and any other direction
                // gets 180.
                safeBinding.tarotCardFront.rotation = if (TarotDirection.Reversed.value == direction) 0f else 180f
            } else {
                // Without an image, rotation is always 180, and the drawable chosen depends on the
                // direction.
                safeBinding.tarotCardFront.rotation = 180f
                if (TarotDirection.Reversed.value == direction) {
                    safeBinding.tarotCardFront.setImageResource(R.drawable.tarot_reversed)
                } else {
                    safeBinding.tarotCardFront.setImageResource(R.drawable.tarot)
                }
            }
        }
    }

    /**
     * Each page is a `WeekCalendarFragment` whose week is its position minus 1073741823.
     */
    private inner class WeekCalendarAdapter : FragmentStateAdapter(this) {
        /**
         * Int.MAX_VALUE pages stand in for an unbounded week list centred on the middle page.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE
        override fun createFragment(position: Int): Fragment {
            val fragment = WeekCalendarFragment()
            // Selecting the day that is already shown does not query again; any other day replaces
            // `selectedDate` and loads only that day.
            fragment.onDateSelected = { calendar ->
                if (!isSameDay(selectedDate, calendar)) {
                    selectedDate = calendar
                    viewModel.searchLuck(calendar.time, calendar.time)
                }
            }
            fragment.arguments = Bundle().apply {
                // The page's week offset, for example 1 for position 1073741824.
                putInt("week_offset", position - 1073741823)
            }
            return fragment
        }
    }

    /**
     * Sends the card's overall explanation to chat with no question type; it does nothing when the
     * explanation is null.
     */
    inner class DailyExplainClickListener(private val dailyFortuneTarot: TarotData) : View.OnClickListener {
        override fun onClick(v: View) { dailyFortuneTarot.dailyFortuneExplain?.let { sendReplyToChat(it, null) } }
    }
    /**
     * Sends a suggestion's explanation with its question type, so the chat reply can identify the
     * question.
     */
    inner class ReplySuggestionClickListener(private val explainItem: DailyFortuneExplain) : View.OnClickListener {
        override fun onClick(v: View) { sendReplyToChat(explainItem.explain, explainItem.questionType) }
    }
    /**
     * Asks the view model to explain this question for `selectedDate`, read at the time of the
     * click rather than when the listener was made.
     */
    inner class ExplainClickListener(private val explainItem: DailyFortuneExplain) : View.OnClickListener {
        override fun onClick(v: View) { viewModel.explainDailyFortune(selectedDate.time, explainItem.questionType) }

    }
    /**
     * Posts an `InitialText` holding a `LuckReplyMessage` to the "show_bottom_chat_dialog" bus
     * channel; the fortune id is empty when no fortune is loaded.
     */
    internal fun sendReplyToChat(content: String, questionType: Int?) {
        val dailyFortuneId = currentFortune?.dailyFortuneId ?: ""
        val initialText = InitialText("", LuckReplyMessage(dailyFortuneId, content = content, questionType = questionType))
        BusUtils.channel("show_bottom_chat_dialog").post(initialText)
    }
    /**
     * Compares the calendar year and day of year only, so the time of day is ignored.
     */
    private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }
    /**
     * Declared but not read by any method shown here.
     */
    internal var hasPendingRefresh = false

    /**
     * Cancelled and nulled in `onDestroyView`, like the other animators.
     */
    internal var glowAnimator: ValueAnimator? = null

    /**
     * Returns a fresh instance with no arguments.
     */
    companion object { fun newInstance(): LuckyFragment = LuckyFragment() }
}
