package com.android.basiclib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object EmptyUtils {
    /**
     * Opens [packageName] in an app market; when no market answers, opens [downloadUrl] (if any)
     * in the browser. Failures are swallowed.
     */
    fun startAppMarket(context: Context, packageName: String, downloadUrl: String?) {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (runCatching { context.startActivity(marketIntent) }.isSuccess) return
        if (downloadUrl.isNullOrBlank()) return
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
