/*
 * Shows a full-screen, paged list of Os items and closes with a slide-down animation. init fires
 * the first load, and a scroll listener requests the next page using the cursor from the last
 * state. The observer stores that cursor and the hasMore flag, then clears the loading guard. A
 * like goes to the view model. A reply is posted on the "os_reply_data" bus before the page
 * closes, and every close posts "refresh" on "refresh_os_data".
 */
package com.torlavel.chat.ui

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bus.BusUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.OsReplyMessage
import com.torlavel.chat.databinding.ActivityOsDetailBinding
import com.torlavel.chat.entity.Os
import com.torlavel.chat.mvi.OsViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Os详情页面
 * 
 * 功能：
 * - 接收上个页面传递的初始数据
 * - 加载更多Os数据
 */
@Route(path = "/chat/os_detail/page")
@AndroidEntryPoint
class OsDetailActivity : Hilt_OsDetailActivity<OsViewModel, ActivityOsDetailBinding>() {

    @JvmField
    @Autowired(name = "osId")
    var osId: String? = null

    private lateinit var osDetailAdapter: OsDetailAdapter
    /**
     * Paging state: the cursor and hasMore come from the latest list state, and loading stays true
     * from request until a state arrives.
     */
    private var cursor: String? = null
    private var hasMore = false
    private var loading = false

    /**
     * Hides the system bars for full screen; a failure is only logged, so the page still opens.
     */
    private fun setImmersionBar() {
        try {
            ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()
        } catch (e: Exception) {
            Log.e("OsDetailActivity", "initStatusBar Exception:${e.message}")
        }
    }

    /**
     * Injection runs before anything reads the routed argument, and the observer is attached
     * before the first request so its result reaches the adapter.
     */
    override fun init(savedInstanceState: Bundle?) {
        setImmersionBar()
        // 注入argument参数
        ARouter.getInstance().inject(this)
        // 初始化RecyclerView
        setupRecyclerView()
        // 设置点击事件
        bindClickListeners()
        observeViewModel()
        loadFirstPage()
    }

    private fun setupRecyclerView() {
        osDetailAdapter = OsDetailAdapter(
            onLikeClick = { os ->
                mViewModel.likeOs(os)
            },
            onOsReplyClick = { os ->
                // 点击卡片后，关闭出聊天页面
                sendOsReply(os)
            }
        )

        // 设置RecyclerView
        mBinding.rvOsList.apply {
            layoutManager = LinearLayoutManager(this@OsDetailActivity)
            adapter = osDetailAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: 5 children visible from position 12 in 20 items gives 17 >= 17, so
                    // the next page is requested.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                    // 接近底部时加载更多
                    if (!loading && hasMore &&
                        (visibleItemCount + pastVisibleItems) >= totalItemCount - 3
                    ) {
                        loadNextPage()
                    }
                }
            })
        }
    }

    private fun observeViewModel() {
        // 统一观察Os列表状态（包含首次加载和分页）
        mViewModel.osListState.observe(this) { state ->
            state?.let {
                // This is the only place loading is cleared; a null state changes nothing.
                loading = false
                cursor = it.cursor
                // A null hasMore counts as no more pages.
                hasMore = it.hasMore == true
                osDetailAdapter.updateOsList(it.osList, it.lastOpenTime)
            }
        }
    }

    private fun bindClickListeners() {
        // 点击底部Os区域，也关闭Os页面
        mBinding.llBottomActions.setOnClickListener {
            finish()
        }
        
        // 点击折叠按钮，关闭Os页面
        mBinding.tvCollapse.setOnClickListener {
            finish()
        }
    }

    private fun loadFirstPage() {
        loading = true
        mViewModel.loadOsList()
    }

    private fun loadNextPage() {
        // A null or empty cursor ends paging even if hasMore is true.
        if (cursor.isNullOrEmpty() || !hasMore) return
        loading = true
        mViewModel.loadOsList(cursor)
    }
    
    /**
     * A null item or null content skips the post, but the page still closes.
     */
    private fun sendOsReply(os: Os?) {
        if (os != null) {
            val content = os.os
            if (content != null) {
                val replyMessage = OsReplyMessage(
                    osId = os.osId,
                    content = content,
                )
                BusUtils.getBus<Any>("os_reply_data").post(replyMessage)
            }
        }
        finish()
    }

    /**
     * Every close path comes through here, so the refresh event is posted however the page is
     * left.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_to_bottom)
        BusUtils.getBus<Any>("refresh_os_data").post("refresh")
    }
}
