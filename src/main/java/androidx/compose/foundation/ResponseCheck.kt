/*
 * A @JvmStatic wrapper for Java callers that passes the response and caller id straight through
 * and returns whatever logResponseCode returns.
 */
package androidx.compose.foundation

import com.android.basiclib.bean.BaseResponse

/**
 * The response-code check that the remote data sources call: 0 means success. The code is passed
 * to [ComposeMiscHelpers.logResponseCode], which also hands a login-expired code to its handler.
 */
object ResponseCheck {
    @JvmStatic
    fun checkResult(response: BaseResponse<*>, invokerId: String): Int =
        ComposeMiscHelpers.logResponseCode(response, invokerId)
}
