package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Đẩy focus sang ô "Năm" — field bắt đầu tách ngày/tháng/năm khi chọn ngày sinh.
 */
internal suspend fun focusYearAfterDelay(yearFocus: FocusRequester) {
    // Focus is requested only after 600 ms; failures from requestFocus are swallowed.
    delay(600L)
    runCatching { yearFocus.requestFocus() }
}
