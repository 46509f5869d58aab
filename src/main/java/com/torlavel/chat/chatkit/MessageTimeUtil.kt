/*
 * Formats message timestamps for display and decides which messages in a list get a time label.
 * formatMessageTime compares a timestamp with the current clock, using Calendar in the default
 * time zone, and picks one of four formats. shouldShowTimestamp only checks the gap between two
 * messages' timestamps against five minutes.
 */
package com.torlavel.chat.chatkit

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object MessageTimeUtil {
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    private val fullDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    
    /**
     * 格式化消息时间
     * - 今天的消息显示 "HH:mm"
     * - 昨天的消息显示 "昨天 HH:mm"
     * - 今年内的消息显示 "M月d日 HH:mm"
     * - 更早的消息显示 "yyyy年M月d日 HH:mm"
     */
    @JvmStatic
    fun formatMessageTime(timestamp: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp
        
        // 获取消息时间和当前时间的日历对象
        val messageCalendar = Calendar.getInstance()
        val currentCalendar = Calendar.getInstance()
        currentCalendar.timeInMillis = now
        messageCalendar.timeInMillis = timestamp
        
        // 默认格式化为时间形式（当天消息）
        var formattedTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))

        // Branches are checked top-down. Example: now is day 100 at 09:00 and the message is day
        // 99 at 23:00. The diff is 10 hours, under one day, but the days differ, so the second
        // branch yields "昨天 23:00". On 1 January, a 31 December message fails the yesterday check
        // because its year differs, and it falls through to the cross-year branch.
        when {
            // 今天的消息
            diff < TimeUnit.DAYS.toMillis(1) && 
            currentCalendar.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR) &&
            currentCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) -> {
                // 保持当前格式：仅显示时间
            }
            
            // 昨天的消息
            diff < TimeUnit.DAYS.toMillis(2) && 
            currentCalendar.get(Calendar.DAY_OF_YEAR) - messageCalendar.get(Calendar.DAY_OF_YEAR) == 1 &&
            currentCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) -> {
                formattedTime = "昨天 $formattedTime"
            }
            
            // 今年内的消息
            currentCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) -> {
                val monthDayFormat = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault())
                formattedTime = monthDayFormat.format(Date(timestamp))
            }
            
            // 跨年的消息
            else -> {
                val yearMonthDayFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault())
                formattedTime = yearMonthDayFormat.format(Date(timestamp))
            }
        }
        
        return formattedTime
    }
    
    /**
     * 判断是否应该显示消息的时间
     * @param currentMessage 当前消息
     * @param previousMessage 前一条消息
     * @return 如果时间间隔不小于5分钟，返回true
     */
    @JvmStatic
    fun shouldShowTimestamp(currentMessage: BaseMessage, previousMessage: BaseMessage?): Boolean {
        // 如果是列表中的第一条消息，总是显示时间
        if (previousMessage == null) return true
        
        // 如果与前一条消息间隔不小于5分钟，显示时间
        val timeDiff = currentMessage.timestamp - previousMessage.timestamp
        // Example: messages 4 min 59 s apart return false, and exactly 300000 ms apart return
        // true. A current timestamp earlier than the previous one gives a negative diff and
        // returns false.
        return timeDiff >= TimeUnit.MINUTES.toMillis(5)
    }
}
