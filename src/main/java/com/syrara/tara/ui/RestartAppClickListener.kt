/*
 * Restarts the app from a dialog button by finishing every tracked activity and clearing the
 * stack. It then starts the package's launch intent as a new task and kills the current process.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import com.android.basiclib.utils.ActivityStack

class RestartAppClickListener(
    private val debugActivity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        for (activity in ActivityStack.activityStack) {
            activity?.finish()
        }
        ActivityStack.activityStack.clear()
        val intent = debugActivity.packageManager.getLaunchIntentForPackage(debugActivity.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        debugActivity.startActivity(intent)
        // Ends the current process right after the relaunch has been requested.
        Process.killProcess(Process.myPid())
    }
}
