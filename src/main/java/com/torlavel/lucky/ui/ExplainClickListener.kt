/*
 * On click, asks the fragment's view model to explain the daily fortune for the fragment's
 * selected date, passing that date's time and this entry's question type.
 */
package com.torlavel.lucky.ui

import android.view.View
import com.torlavel.lucky.data.DailyFortuneExplain

class ExplainClickListener(
    private val fragment: LuckyFragment,
    private val explain: DailyFortuneExplain
) : View.OnClickListener {
    override fun onClick(view: View) {
        val time = fragment.selectedDate.time
        fragment.viewModel.explainDailyFortune(time, explain.questionType)
    }
}
