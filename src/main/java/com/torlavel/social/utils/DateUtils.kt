package com.torlavel.social.utils

import com.torlavel.chat.chatkit.MessageTimeUtil
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Time texts of the social screens. */
object DateUtils {
    const val MINUTE_IN_MILLIS = 60_000L
    private const val HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS
    private const val DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS

    /** "HH:mm" today, "昨天 HH:mm", "M月d日 HH:mm" this year, else with the year. */
    fun formatChatTime(timestampMs: Long): String = MessageTimeUtil.formatMessageTime(timestampMs)

    fun formatTimestamp(timestampMs: Long): String = formatChatTime(timestampMs)

    /** The same for a time given in seconds. */
    fun formatSecondsTimestamp(timestampSeconds: Long): String = formatChatTime(timestampSeconds * 1000L)

    /** "刚刚", "N分钟前", "N小时前" within a day, else the chat time. */
    fun formatRelativeTime(timestamp: Long): String {
        val diff = System.currentTimeMillis() - timestamp
        return when {
            diff < MINUTE_IN_MILLIS -> "刚刚"
            diff < HOUR_IN_MILLIS -> "${diff / MINUTE_IN_MILLIS}分钟前"
            diff < DAY_IN_MILLIS -> "${diff / HOUR_IN_MILLIS}小时前"
            else -> formatChatTime(timestamp)
        }
    }

    /** A "yyyy-MM-dd" birthday as UTC midnight millis (the date picker's form), null if it isn't one. */
    fun parseBirthday(birthday: String?): Long? {
        if (birthday.isNullOrBlank()) return null
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {
            isLenient = false
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return runCatching { format.parse(birthday)?.time }.getOrNull()
    }
}
