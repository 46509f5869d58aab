/*
 * Suspends for the delay only when it is positive, then asks the requester to scroll its attached
 * content into view.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

internal suspend fun bringDispatchInputIntoView(
    delayMillis: Long,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    if (delayMillis > 0L) {
        delay(delayMillis)
    }
    bringIntoViewRequester.bringIntoView()
}
