/*
 * ComposeMiscHelpers answers LibraryVersionComponent.a by casting its argument to Context and
 * passing it to ApmCommonRegistrar. Its companion's @JvmStatic helpers give Java callers
 * Kotlin-only features such as unsigned bytes, Dp, receiver lambdas and Composer slots; they share
 * no state and act only on their arguments.
 */
package androidx.compose.foundation

import android.content.Context
import android.graphics.Canvas
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.aliyun.emas.apm.ApmCommonRegistrar
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent
import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer

class ComposeMiscHelpers : LibraryVersionComponent.a {
    /**
     * A non-Context argument fails the cast with ClassCastException.
     */
    override fun a(context: Any): String {
        return ApmCommonRegistrar.I丨L(context as Context)
    }

    companion object {

        /** Calls function with the byte at index read as unsigned (Java code can't box a UByte). */
        @JvmStatic
        fun invokeWithUnsignedByte(bytes: ByteArray, index: Int, function: (UByte) -> Any?): Any? =
            function(bytes.asUByteArray()[index])

        /** Clips modifier to rounded corners of radius dp (Java code can't build a Dp). */
        @JvmStatic
        fun clipRounded(radius: Float, modifier: Modifier): Modifier = modifier.clip(RoundedCornerShape(radius.dp))

        /**
         * append(Char) adds the character itself, not its numeric code: ("x", "y", '!') gives
         * "xy!".
         */
        @JvmStatic
        fun concatWithChar(a: String, b: String, c: Char): String =
            StringBuilder(a).append(b).append(c).toString()

        @JvmStatic
        fun logResponseCode(data: BaseResponse<*>, newData: String): Int {
            LogSanitizer.handleLoginExpired(data.code, newData)
            return data.code
        }

        @JvmStatic
        fun rememberFocusRequester(composer: Composer): FocusRequester {
            val requester = FocusRequester()
            // A new requester is made on every call and replaces whatever the slot held.
            composer.updateRememberedValue(requester)
            return requester
        }

        @JvmStatic
        fun <K, V> LinkedHashMap<K, ArrayList<V>>.putAndReturnList(key: K): ArrayList<V> {
            val list = ArrayList<V>()
            // Putting a key that is already present drops its old list but keeps the key's place
            // in insertion order.
            put(key, list)
            return list
        }

        @JvmStatic
        fun concatWithLong(a: String, b: String, c: String, d: Long): StringBuilder =
            StringBuilder(a).append(b).append(c).append(d)

        @JvmStatic
        fun invokeAndEndNode(
            nodeIndex: Int,
            block: Composer.(Int) -> Unit,
            composer: Composer,
        ): Boolean {
            composer.block(nodeIndex)
            // endNode must come after block so that nodes emitted by block stay inside this node;
            // the result reports tracing state, not anything from block.
            composer.endNode()
            return isTraceInProgress()
        }

        @JvmStatic
        fun restoreCanvasSafely(
            saveCount: Int,
            canvas: Canvas,
            originalSaveCount: Int,
            restoreCount: Int,
        ) {
            // Pops every save made after originalSaveCount: saved at 1 with the count now 3, both
            // later saves are undone.
            canvas.restoreToCount(originalSaveCount)
        }
    }
}
