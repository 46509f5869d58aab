/*
 * Uploads stored Java leak reports in the background. enqueue puts a session id and a send-old
 * flag into an Intent and schedules the work. onHandleWork then reads each file in the leak report
 * directory, rebuilds a ReportData from its JSON and hands it to the reporter. A file that fails
 * to parse is deleted at once. A parsed file is deleted only when onReportSent sees a successful
 * result. Without a reporter, nothing is read or sent.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.send

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.tasks.DetachEvent
import com.aliyun.emas.apm.mem.monitor.FileStore2
import com.aliyun.emas.apm.mem.monitor.MemMonitorCore
import com.aliyun.emas.apm.report.AppInfo
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.Sdk
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class JavaLeakService : JobIntentService() {
  override fun onHandleWork(intent: Intent) {
    val reporter = MemMonitorCore.getInstance().reporter ?: return
    val applicationContext = this.applicationContext
    val javaLeakReportDir = FileStore2(applicationContext).javaLeakReportDir
    val sendOld = intent.getBooleanExtra(EXTRA_SEND_OLD, false)
    val sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
    // When sending old reports, the current session's file is skipped
    val listFiles = javaLeakReportDir.listFiles()?.filter {
      it.isFile
    }?.filter {
      // When sendOld is false, every file passes this filter, including the current session's.
      !sendOld || it.nameWithoutExtension != sessionId
    }
    if (listFiles != null) {
      for (file in listFiles) {
        try {
          val json = JSONObject(file.readText())
          val payload = json.getJSONObject("payload")
          val eventTime = json.getLong("eventTime")
          val sampleRate = json.getDouble("sampleRate").toFloat()
          val sdkJson = json.getJSONObject("sdk")
          val appJson = json.getJSONObject("app")
          // A report that has a launchTime uses it as the collect time; otherwise the event time
          // is used.
          val collectTime = if (json.has("launchTime")) {
            json.optLong("launchTime")
          } else {
            eventTime
          }
          // The file name supplies both the first argument and the session id. For example,
          // abc123.json gives json and abc123.
          val reportData = ReportData(
            file.extension,
            eventTime,
            collectTime,
            payload,
            Sdk.fromJson(sdkJson),
            AppInfo.fromJson(appJson),
            sampleRate,
            sessionId = file.nameWithoutExtension,
            file = file
          )
          // The file stays on disk until the completion callback sees success, so a failed upload
          // leaves it for a later run.
          reporter.report(reportData).addOnCompleteListener({ it.run() }) { onReportSent(it) }
        } catch (e: JSONException) {
          // A missing or mistyped key read with a get call throws here, and the unreadable file is
          // removed so it is not parsed again.
          file.delete()
        }
      }
    }
  }

  private fun onReportSent(event: DetachEvent<ReportData>) {
    // The file reference travels inside ReportData, so only a successful report removes its own
    // file.
    val reportData = event.result as ReportData
    if (reportData.success) {
      reportData.file?.delete()
    }
  }

  companion object {
    private const val EXTRA_SESSION_ID = "extra_sessionId"
    private const val EXTRA_SEND_OLD = "extra_send_old"
    fun enqueue(context: Context, sessionId: String = "", sendOld: Boolean = false) {
      val work = Intent(context, JavaLeakService::class.java)
      work.putExtra(EXTRA_SESSION_ID, sessionId)
      work.putExtra(EXTRA_SEND_OLD, sendOld)
      // Every enqueue uses the same job id, so all requests go to one JobIntentService queue.
      enqueueWork(context, JavaLeakService::class.java, 6191610, work)
    }
  }
}
