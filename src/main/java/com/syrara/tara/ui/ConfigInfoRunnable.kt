/*
 * Formats a framework config response into readable text and shows it in a dialog. A null response
 * gives a single failure line. Being a Runnable, it can be posted to run later.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

/**
 * 配置信息显示Runnable
 *
 * 用途：显示获取到的配置信息，格式化展示配置详情
 */
class ConfigInfoRunnable(
    private val response: GetAppFrameworkConfigResp?,
    private val activity: DebugActivity
) : Runnable {
    override fun run() {
        val message = StringBuilder()

        // A null response skips every detail line, so the dialog shows only the failure text.
        if (response != null) {
            message.append("配置获取成功！\n\n")
            // 显示基本配置
            message.append("笔记功能：").append(if (response.noteAvailable) "可用" else "不可用").append("\n")
            message.append("个性签名：").append(response.noteSignature).append("\n")
            // Emotions and spreads are reported by list size only. For example, three emotions
            // show a count of 3.
            message.append("表情数量：").append(response.noteEmotions.size).append("\n")
            message.append("牌阵数量：").append(response.spreads.size).append("\n")

            // 显示更新信息
            val updateInfo = response.appUpdateInfo
            // The update line appears only when appUpdateInfo is present, as title followed by the
            // version in parentheses.
            if (updateInfo != null) {
                message.append("更新信息：").append(updateInfo.title)
                    .append(" (").append(updateInfo.appVersion).append(")\n")
            }

            // 显示牌阵详情
            message.append("\n牌阵详情：\n")
            // Writes one bullet line per spread under the header, so two spreads give two lines
            // and an empty list leaves only the header.
            for (spread in response.spreads) {
                message.append("• ").append(spread.name).append(": ").append(spread.desc).append("\n")
            }
        } else {
            message.append("获取配置失败")
        }

        // Builds and shows a dialog, so run must happen on the main thread.
        AlertDialog.Builder(activity)
            .setTitle("配置信息")
            .setMessage(message.toString())
            .setPositiveButton("确定", null)
            .show()
    }
}
