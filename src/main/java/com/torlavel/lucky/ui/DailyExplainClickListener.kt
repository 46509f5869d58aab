/*
 * Handles a tap by logging the length of the day's fortune explanation and, if that text exists,
 * passing it to the fragment to send as a chat reply.
 */
package com.torlavel.lucky.ui

import android.view.View
import logging.TaraLogger
import android.util.Log

/**
 * Sends the daily fortune explanation as a reply when clicked.
 */
class DailyExplainClickListener(
    private val fragment: LuckyFragment,
    private val tarotData: com.torlavel.lucky.data.TarotData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val content = tarotData.dailyFortuneExplain
        LuckyFragment.Companion
        // A null explanation is logged as length 0, so the log line is written even when nothing
        // is sent.
        TaraLogger.log("LuckyFragment", "replyDescription clicked contentLength=${content?.length ?: 0}", null, Log.INFO)
        if (content != null) {
            fragment.sendReplyToChat(content, null)
        }
    }
}
