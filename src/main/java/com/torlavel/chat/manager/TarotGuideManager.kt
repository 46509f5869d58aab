/*
 * Shows the tarot beginner guide dialog only while a stored "shown" flag is false, keeping that
 * flag in a DataStore preference. A coroutine on an IO scope keeps a volatile in-memory cache in
 * step with the stored value. shouldShowTarotGuide reads the cache and falls back to a blocking
 * read while the cache is still null. Finishing the dialog sets the flag to true, and
 * resetGuideStatus sets it back to false.
 */
package com.torlavel.chat.manager

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.FragmentActivity
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.chat.dialog.TarotGuideDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

/**
 * 塔罗新手引导弹窗管理器
 * 负责管理塔罗新手引导弹窗的显示逻辑
 */
class TarotGuideManager(private val context: Context) {
    
    companion object {
        private const val PREF_TAROT_GUIDE_SHOWN = "tarot_guide_shown"
    }
    
    // 缓存塔罗引导弹窗是否已展示过
    @Volatile
    private var guideShown: Boolean? = null

    // 协程作用域，用于异步操作
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        // 初始化时从 DataStore 持续读取数据
        scope.launch {
            val key = booleanPreferencesKey(PREF_TAROT_GUIDE_SHOWN)
            // Each value the flow emits overwrites the cache, so edits made elsewhere also reach
            // guideShown; false is passed as the default for the key.
            context.getTaraDataStore().mapDistinct(key, false).collect { shown ->
                guideShown = shown
            }
        }
    }
    
    /**
     * 显示塔罗新手引导弹窗（如果需要）
     * @param activity FragmentActivity实例
     * @param onGuideCompleted 引导完成回调
     * @return 是否显示了弹窗
     */
    fun showTarotGuideIfNeeded(
        activity: FragmentActivity,
        onGuideCompleted: (Boolean) -> Unit
    ): Boolean {
        // 如果已经显示过，直接返回false
        if (!shouldShowTarotGuide()) {
            // The callback gets false only when the guide is skipped; it gets true after the
            // dialog finishes or fails to show.
            onGuideCompleted(false)
            return false
        }
        
        // 创建并显示塔罗引导弹窗
        return try {
            val guideDialog = TarotGuideDialog(activity) {
                // 标记塔罗引导已展示
                guideShown = true
                // The cache is set before the asynchronous write, so later checks return false at
                // once, even before the write is saved.
                scope.launch {
                    context.getTaraDataStore().edit { prefs ->
                        prefs[booleanPreferencesKey(PREF_TAROT_GUIDE_SHOWN)] = true
                    }
                }
                onGuideCompleted(true)
            }
            
            guideDialog.show()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果弹窗显示失败，继续执行原有逻辑
            onGuideCompleted(true)
            false
        }
    }
    
    /**
     * 重置塔罗引导状态
     */
    fun resetGuideStatus() {
        guideShown = false
        scope.launch {
            context.getTaraDataStore().edit { prefs ->
                prefs[booleanPreferencesKey(PREF_TAROT_GUIDE_SHOWN)] = false
            }
        }
    }
    
    /**
     * 检查是否需要显示塔罗引导弹窗
     */
    fun shouldShowTarotGuide(): Boolean {
        // 如果缓存中还没有值，同步读取一次
        // 这里使用 runBlocking 进行同步读取
        if (guideShown == null) {
            // runBlocking blocks the calling thread until DataStore returns its first snapshot; a
            // missing key counts as false.
            guideShown = runBlocking {
                val key = booleanPreferencesKey(PREF_TAROT_GUIDE_SHOWN)
                context.getTaraDataStore().data.first()[key] ?: false
            }
        }
        return guideShown == false
    }
    
    /**
     * 获取引导状态信息
     */
    fun getGuideStatusInfo(): String {
        return "塔罗引导弹窗状态：${if (guideShown == true) "已显示" else "未显示"}"
    }
}
