/*
 * Box fixture entry points that live in the conversation enter fixture's preference file. The
 * write entry returns a failed Result, and clear removes only the box path key.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

/**
 * 本地 box fixture 驱动器。fixture 路径存放在 conversation fixture 偏好中；写入口统一拒绝。
 */
internal object BoxFixture {
    fun fail(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))

    }

    /**
     * Other keys in the shared file are kept; apply updates memory at once and writes to disk in
     * the background.
     */
    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(ConversationEnterFixture.PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(ConversationEnterFixture.KEY_BOX_FIXTURE_PATH)
            .apply()
    }
}
