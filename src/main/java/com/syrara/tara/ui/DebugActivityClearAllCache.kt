/*
 * Debug action that empties the app's cache directory, clears the app framework configuration
 * cache, resets the tarot guide state and then writes back the saved environment setting,
 * reporting every outcome in one dialog. Each of the three clearing steps has its own try/catch,
 * so a failure becomes a line in the result list and the later steps still run. An exception from
 * reading or restoring the environment value, or from building the dialog, is caught by the outer
 * block and shown as a long toast instead of the dialog.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.widget.Toast
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.getPreferencesDataStore
import com.android.basiclib.utils.mapDistinct
import app.router.TarotGuideRouter
import kotlinx.coroutines.flow.first

/**
 * 清除所有缓存
 */
suspend fun DebugActivity.clearAllCache(context: DebugActivity) {
    try {
        val DATASTORE_KEY_ENVIRONMENT = stringPreferencesKey("current_environment")
        // The environment value is read before anything is cleared so it can be written back at
        // the end; a missing value is not written back.
        val storedEnvValue = getPreferencesDataStore(this).data.first()[DATASTORE_KEY_ENVIRONMENT]
        
        // Collects one status line per step, in run order, which becomes the dialog message.
        val result = mutableListOf<String>()
        
        try {
            // 清除文件缓存
            this.cacheDir.deleteRecursively()
            result.add("✅ 文件缓存已清除")
        } catch (e: Exception) {
            result.add("❌ 文件缓存清除失败: ${e.message}")
        }
        
        // 清除应用框架配置缓存
        try {
            appFrameworkConfigManager.clearCache().await()
            result.add("✅ 应用框架配置缓存已清除")
        } catch (e: Exception) {
            result.add("❌ 应用框架配置缓存清除失败: ${e.message}")
        }
        
        // 重置塔罗引导状态
        try {
            val tarotGuideService = TarotGuideRouter.tarotGuideService
            // A null service counts as a skip, not a failure.
            if (tarotGuideService != null) {
                tarotGuideService.showGuide()
                result.add("✅ 塔罗引导状态已重置")
            } else {
                result.add("⚠️ 塔罗引导服务不可用，跳过重置")
            }
        } catch (e: Exception) {
            result.add("❌ 塔罗引导状态重置失败: ${e.message}")
        }
        
        // 恢复环境配置
        storedEnvValue?.let { originalValue ->
            getPreferencesDataStore(context).edit { preferences ->
                preferences[DATASTORE_KEY_ENVIRONMENT] = originalValue
            }
            result.add("✅ 环境配置已恢复")
        }
        
        // 显示结果对话框
        val message = result.joinToString("\n")
        AlertDialog.Builder(context)
            .setTitle("缓存清除结果")
            .setMessage(message)
            .setPositiveButton("确定", null)
            .show()
            
    } catch (e: Throwable) {
        Toast.makeText(context, "清除缓存失败：${e.message}", Toast.LENGTH_LONG).show()
    }
}
