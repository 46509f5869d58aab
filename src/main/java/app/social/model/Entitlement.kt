/*
 * Gson-mapped record of a typed count with expiry and status fields, plus a helper that returns a
 * copy with a new count.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class Entitlement(
    @SerializedName("type")
    val type: Int,
    @SerializedName("count")
    val count: Int,
    @SerializedName("expire_time")
    val expireTime: Long,
    @SerializedName("expire_duration")
    val expireDuration: Long,
    @SerializedName("status")
    val status: Int,
    @SerializedName("source")
    val source: Int
) {
    companion object {
        /**
         * Lets Java callers write Entitlement.withCount without going through Companion.
         */
        @JvmStatic
        fun withCount(entitlement: Entitlement, count: Int): Entitlement {
            // copy builds a new instance, so the passed entitlement keeps its old count.
            return entitlement.copy(count = count)
        }
    }
}
