/*
 * The volatile cache answers without locking. Otherwise, under the object's lock, the id is read
 * from private preferences; if it is absent, a 32-character hex id is made from a random UUID with
 * its dashes removed and stored.
 */
package utdid

import android.content.Context
import java.util.UUID

/**
 * 设备标识（utdid）：首次取用时生成并保存在本机，之后保持不变
 */
object UtdidHelper {

    private const val PREFS_NAME = "utdid_prefs"
    private const val KEY_UTDID = "utdid"

    @Volatile
    private var cached: String? = null

    @JvmStatic
    fun getUtdid(context: Context): String {
        cached?.let { return it }
        synchronized(this) {
            cached?.let { return it }
            val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val utdid = prefs.getString(KEY_UTDID, null)
                ?: UUID.randomUUID().toString().replace("-", "").also {
                    // apply writes in the background, and the new id is cached and returned
                    // without waiting for that write.
                    prefs.edit().putString(KEY_UTDID, it).apply()
                }
            cached = utdid
            return utdid
        }
    }
}
