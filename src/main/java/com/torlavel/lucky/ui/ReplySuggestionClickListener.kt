/*
 * On click, logs the question type at info level, then passes the explanation text and its
 * question type to the fragment's sendReplyToChat, which handles the rest.
 */
package com.torlavel.lucky.ui

import android.view.View
import com.torlavel.lucky.data.DailyFortuneExplain
import logging.AppLogger
import android.util.Log

class ReplySuggestionClickListener(
    private val fragment: LuckyFragment,
    private val explain: DailyFortuneExplain
) : View.OnClickListener {
    override fun onClick(view: View) {
        AppLogger.log(
            "LuckyFragment",
            "replySuggestion clicked questionType=${explain.questionType}",
            null,
            Log.INFO
        )
        fragment.sendReplyToChat(explain.explain, explain.questionType)
    }
}
