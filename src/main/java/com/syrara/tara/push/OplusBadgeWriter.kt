/*
 * Writes an absolute app badge count. The write action is passed in as a function, and from()
 * builds one that calls the badge content provider.
 */
package com.syrara.tara.push

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle

/**
 * OPlus 机型的 Badge 写入工具
 * - 直接调用系统提供的 ContentProvider.call 接口写入角标绝对值
 */
class OplusBadgeWriter(
    private val providerWriter: (Int) -> Unit
) {

    /** 写入绝对值到 Launcher 角标 */
    fun writeAbsoluteCount(count: Int) {
        try {
            // Negative counts are clamped, so -3 writes 0. Any exception from the writer, such as
            // a missing provider, is swallowed.
            providerWriter(count.coerceAtLeast(0))
        } catch (_: Exception) {
            // 写入失败时忽略
        }
    }

    companion object {
        private const val BADGE_URI = "content://com.android.badge/badge"
        private const val METHOD_SET_APP_BADGE_COUNT = "setAppBadgeCount"
        private const val EXTRA_APP_BADGE_COUNT = "app_badge_count"

        /** 由 ContentResolver 提供者构造真实写入器 */
        fun from(contentResolverProvider: () -> ContentResolver): OplusBadgeWriter {
            // The resolver is obtained on every write rather than once at construction.
            return OplusBadgeWriter { value ->
                val resolver = contentResolverProvider()
                val bundle = Bundle().apply { putInt(EXTRA_APP_BADGE_COUNT, value) }
                resolver.call(Uri.parse(BADGE_URI), METHOD_SET_APP_BADGE_COUNT, null, bundle)
                // 返回值忽略
            }
        }
    }
}
