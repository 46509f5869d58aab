/*
 * Holds the app's URL constants: BASE_URL is recomputed on every read from a JVM system property,
 * falling back to the production host when the property is absent or reading it throws. The banner
 * and top-article paths are fixed. Initialising the object also starts a coroutine that follows
 * the stored environment preference.
 */
package com.android.cs_service

import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.mapDistinct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 通用常量
object Constants {

    // 请求的url
    // The system property "tara.base.url" (set by a run on this machine to its stand-in server)
    // wins; else production.
    val BASE_URL: String
        get() = try {
            System.getProperty("tara.base.url") ?: ENV_PRODUCTION
        } catch (e: Exception) {
            ENV_PRODUCTION
        }

    val scope = CoroutineScope(Dispatchers.Default)

    const val PREF_KEY_CURRENT_ENV = "current_environment"
    const val ENV_PRODUCTION = "https://api.service.example/"
    const val ENV_PREVIEW = "https://pre-api.service.example/"
    const val ENV_TEST = "https://qa-api.service.example/"

    /**
     * Runs once, on first access to Constants; AppContextHolder must already hold a context by the
     * time the coroutine starts.
     */
    init {
        scope.launch {
            val context = AppContextHolder.getContext()
            context.getAppDataStore()
                .mapDistinct(
                    stringPreferencesKey(PREF_KEY_CURRENT_ENV),
                    ENV_TEST
                )
                .collect {
                    // 收集当前环境配置，结果未使用
                }
        }

    }


    const val BANNER_URL = "/banner/json"       // banner地址
    const val TOP_ARTICLE_URL = "/article/top/json"       // 置顶博客
}
