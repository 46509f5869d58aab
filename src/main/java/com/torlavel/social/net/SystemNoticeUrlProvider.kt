/*
 * Builds the notice socket URL by replacing every "https" in the base URL with "wss" and appending
 * the notice endpoint path.
 */
package com.torlavel.social.net

import com.android.cs_service.Constants

internal object SystemNoticeUrlProvider : () -> String {
    override fun invoke(): String {
        return "${Constants.BASE_URL.replace("https", "wss")}api/notice/ws/v1/system/notice"
    }
}
