/*
 * Small helpers null-check arguments before building text, start absolute line paths, join strings
 * with numbers, and send timing or debug text to loggers. The functions share no state, but
 * putColumnAndCreateSet and logElapsed change the map or builder the caller passes in.
 */
package androidx.camera.video.internal.config

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.room.util.TableInfo
import cn.jpush.android.helper.Logger
import com.huawei.secure.android.common.ssl.util.e
import kotlin.jvm.internal.Intrinsics

// Each tag is the parameter name reported if the value before it is null.
fun checkedAppendWithFunction(
    a: CharSequence?,
    tag1: String,
    b: CharSequence?,
    tag2: String,
    c: CharSequence?,
    tag3: String,
    d: CharSequence?,
    tag4: String,
    e: Function2<*, *, *>?,
    tag5: String,
    f: CharSequence,
): StringBuilder {
    // Checks run in order from a to e and stop at the first null; only f fills the returned
    // builder.
    Intrinsics.checkNotNullParameter(a, tag1)
    Intrinsics.checkNotNullParameter(b, tag2)
    Intrinsics.checkNotNullParameter(c, tag3)
    Intrinsics.checkNotNullParameter(d, tag4)
    Intrinsics.checkNotNullParameter(e, tag5)
    return StringBuilder().append(f)
}

fun buildLinePathTo(startX: Float, startY: Float, endX: Float, endY: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(startX, startY)
    // Unlike lineToRelative, lineTo takes an absolute end point.
    builder.lineTo(endX, endY)
    return builder
}

fun concatWithInts(a: String, b: Int, c: String, d: Int, e: String): String {
    return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
}

fun logElapsed(startTime: Long, sb: StringBuilder, suffix: String, logTag: String) {
    // Elapsed milliseconds: a startTime of 1000 read at 1250 appends "250" before suffix.
    sb.append(System.currentTimeMillis() - startTime)
    sb.append(suffix)
    e.a(logTag, sb.toString())
}

fun putColumnAndCreateSet(
    map: HashMap<String, TableInfo.Column>,
    name: String,
    column: TableInfo.Column,
    initialCapacity: Int,
): HashSet<TableInfo.Column> {
    // put replaces any column already stored under name; the returned set is empty and tied to
    // neither the map nor the column.
    map.put(name, column)
    return HashSet<TableInfo.Column>(initialCapacity)
}

fun logDebug(prefix: String, message: String, tag: String) {
    Logger.d(tag, StringBuilder(prefix).append(message).toString())
}
