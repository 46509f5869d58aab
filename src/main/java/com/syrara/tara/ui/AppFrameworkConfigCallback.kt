/*
 * Receives the possibly null config response and passes it, with the debug activity, to
 * ConfigInfoRunnable on the UI thread.
 */
package com.syrara.tara.ui

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

/**
 * 配置拉取完成回调
 */
internal class AppFrameworkConfigCallback(private val debugActivity: DebugActivity) :
    Function1<GetAppFrameworkConfigResp?, Unit> {

    override fun invoke(p1: GetAppFrameworkConfigResp?) {
        // runOnUiThread runs the runnable at once when already on that thread.
        debugActivity.runOnUiThread(ConfigInfoRunnable(p1, debugActivity))
    }
}
