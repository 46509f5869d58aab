// CompositionScopedCoroutineScopeCanceller is internal to compose-runtime.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.activity.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.room.util.TableInfo
import cn.jpush.android.helper.Logger
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

/**
 * TableInfo values are appended through their toString, in the order a, infoA, b, infoB.
 */
fun concatWithTableInfos(a: String, infoA: TableInfo, b: String, infoB: TableInfo): String {
    return StringBuilder(a).append(infoA).append(b).append(infoB).toString()
}

internal fun rememberCoroutineScopeCanceller(
    scope: CoroutineScope, composer: Composer
): CompositionScopedCoroutineScopeCanceller {
    // updateRememberedValue stores the wrapper in the composer's current slot, so that slot yields
    // this same wrapper around scope afterwards.
    val wrapper = CompositionScopedCoroutineScopeCanceller(scope)
    composer.updateRememberedValue(wrapper)
    return wrapper
}

/**
 * lineToRelative is measured from the moveTo point: start (10, 20) with dx 5 and dy -5 ends at
 * (15, 15).
 */
fun buildLinePath(startX: Float, startY: Float, dx: Float, dy: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(startX, startY)
    builder.lineToRelative(dx, dy)
    return builder
}

fun concatStringsWithInt(a: String, b: String, c: String, d: Int, e: String): StringBuilder {
    return StringBuilder(a).append(b).append(c).append(d).append(e)
}

// Each tag is the parameter name reported if the value before it is null.
fun checkedAppend(
    a: CharSequence?,
    tag1: String,
    b: CharSequence?,
    tag2: String,
    c: CharSequence?,
    tag3: String,
    d: CharSequence?,
    tag4: String,
    e: CharSequence,
): StringBuilder {
    // Each check throws at the first null and names its tag; only e goes into the new builder.
    Intrinsics.checkNotNullParameter(a, tag1)
    Intrinsics.checkNotNullParameter(b, tag2)
    Intrinsics.checkNotNullParameter(c, tag3)
    Intrinsics.checkNotNullParameter(d, tag4)
    return StringBuilder().append(e)
}

fun logThrowable(e: Throwable, sb: StringBuilder, logTag: String) {
    // The caller's earlier text in sb is logged too; a null message is appended as "null".
    sb.append(e.message)
    Logger.ww(logTag, sb.toString())
}
