/*
 * Sets the JPush alias to the logged-in user's ID, reporting every outcome by toast.
 */
package com.syrara.tara.ui

import android.view.View
import android.widget.Toast
import com.android.basiclib.auth.UserManager
import com.syrara.tara.push.JPushManager

/**
* 设置JPush别名按钮点击事件监听器
*
* 用途：在用户点击"设置别名"按钮时用当前用户ID设置JPush别名
*/
class SetPushAliasClickListener(
    private val activity: DebugActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            // The ID is read only after the login check passes, and a logged-out user gets a toast
            // without any alias call.
            if (UserManager.isLogin()) {
                val userId = UserManager.getUserId()
                // Both a null ID and an empty ID are rejected here, so setAlias never receives
                // either.
                if (!userId.isNullOrEmpty()) {
                    JPushManager.setAlias(activity, userId)
                    // The toast is shown right after setAlias returns. Its text says the alias is
                    // being set, and it does not report a result.
                    Toast.makeText(activity, "正在设置JPush别名: $userId", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "用户ID为空，无法设置别名", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(activity, "用户未登录，无法设置别名", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception from the login check, the ID lookup or setAlias ends in a short toast
            // instead of crashing the click.
            Toast.makeText(activity, "别名测试失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
