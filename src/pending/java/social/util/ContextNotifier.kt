/*
 * Holds one lock file that serializes work across processes, plus unrelated helpers: JSON error
 * builders, coroutine Job checks, relationship-profile merging, a MediaStore URI test and QR scan
 * lease pairing. ContextNotifier keeps the file, its channel and the held lock in fields that its
 * two synchronized methods share. acquireFileLock fills these fields lazily and blocks until the
 * lock is held. releaseFileLock drops the lock and closes the channel but keeps the file.
 * decodingErrorWithInput and unexpectedFloatingPointWithKey both go through abbreviateInput and
 * jsonDecodingException, and mergeRelationProfile builds on higherRelationStage and
 * mergeAddedAddressBook.
 */
package social.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore

import com.google.android.gms.internal.mlkit_vision_barcode.o0o8u3007
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.ui.screens.message.scanner.QrRecognitionHandle
import com.torlavel.social.ui.screens.message.scanner.QrScanResultGate

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.JobKt__JobKt
import kotlinx.coroutines.O80
import kotlinx.coroutines.u3007o0
import kotlinx.coroutines.u3007u300788o8u3007u3007o
import kotlinx.serialization.descriptors.Oo0
import kotlinx.serialization.json.internal.JsonDecodingException
import kotlinx.serialization.json.internal.JsonEncodingException

/**
 * 全局进程锁管理器，基于锁定文件及其 FileLock 实现。
 */
object ContextNotifier {
    /**
     * Opened on the first acquire and reused until releaseFileLock closes it and sets it to null.
     */
    private var lockChannel: FileChannel? = null
    /**
     * Non-null only while this process holds the exclusive whole-file lock.
     */
    private var fileLock: FileLock? = null
    /**
     * Resolved once and never cleared, so every later call reuses the same path.
     */
    private var lockFile: File? = null

    /**
     * 获取文件锁。
     */
    @Synchronized
    fun acquireFileLock() {
        if (lockFile == null) {
            // The directory comes from o0o8u3007.IL1Iii given the application context. The fixed
            // file name makes repeated calls, and other processes running this code, reach one
            // file.
            val lockFilePath = o0o8u3007.IL1Iii(appcontext.AppContextHolder.instance.getContext()) + 
                    File.separator + "9983c160aa044115"
            lockFile = File(lockFilePath)
        }
        // If the file cannot be created, the method returns with no lock held and tells the caller
        // nothing.
        if (lockFile == null || lockFile?.exists() == false) {
            try {
                lockFile!!.createNewFile()
            } catch (_: Exception) {
                return
            }
        }
        
        // If the channel fails to open, it stays null and the method returns without a lock.
        if (lockChannel == null) {
            try {
                val raf = RandomAccessFile(lockFile, "rw")
                lockChannel = raf.getChannel()
            } catch (_: Exception) {
                return
            }
        }
        
        try {
            // Blocks until no other process holds the lock. Failures are swallowed, and that
            // includes a second acquire in this process while the lock is still held; fileLock
            // then keeps its old value.
            fileLock = lockChannel?.lock()
        } catch (_: Throwable) {
        }
    }

    /**
     * 释放文件锁。
     */
    @Synchronized
    fun releaseFileLock() {
        // The lock is released before the channel is closed. A call made while nothing is held
        // skips this block.
        fileLock?.let { lock ->
            try {
                lock.release()
            } catch (_: Exception) {
                // 忽略 release 时的异常
            } finally {
                // Cleared in finally, so a failed release does not stop the next acquire from
                // locking again.
                fileLock = null
            }
        }
        
        // lockFile stays set, so the next acquire opens a new channel on the same path.
        lockChannel?.let { channel ->
            try {
                channel.close()
            } catch (_: Exception) {
                // 忽略 close 时的异常
            } finally {
                lockChannel = null
            }
        }
    }
}

/**
 * Reports the error one character before currentPosition. Because the return type is Nothing,
 * lIi丨I must throw.
 */
internal fun throwTrailingComma(lexer: kotlinx.serialization.json.internal.O8u3007oO8u300788, entity: String): Nothing {
    lexer.lIi丨I(
        lexer.currentPosition - 1,
        "Trailing comma before the end of JSON $entity",
        "Trailing commas are non-complaint JSON and not allowed by default. " +
                "Use 'allowTrailingCommas = true' in 'Json {}' builder to support them.",
    )
}

public fun createDefaultBuilder(): u3007u300788o8u3007u3007o = u3007u300788o8u3007u3007o(null)

/**
 * Builds the exception but does not throw it. The message names the key's serialName and kind and
 * points to allowStructuredMapKeys.
 */
internal fun invalidMapKeyException(keyDescriptor: Oo0): JsonEncodingException =
    JsonEncodingException(
        "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " +
                "It should have either primitive or enum kind, but its kind is '${keyDescriptor.kind}'.\n" +
                "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
    )

/**
 * Picks the stage with the larger value, and b on ties. When one argument is null, the other is
 * picked. For example, values 3 and 1 give a, values 2 and 2 give b, and two nulls give null.
 */
internal fun higherRelationStage(a: RelationStage?, b: RelationStage?): RelationStage? {
    return if (a != null && (b == null || a.value > b.value)) a else b
}

/**
 * cancel() only requests cancellation. join() then suspends until the job has actually completed.
 */
suspend fun Job.cancelAndJoin() {
    cancel()
    join()
}

/**
 * Inputs under 200 characters come back whole. Longer inputs are cut to a window of about 60
 * characters, with five dots marking each side that was cut.
 */
internal fun abbreviateInput(position: Int, input: CharSequence): CharSequence {
    val maxStr = 200
    val howCut = 30
    if (input.length < maxStr) return input

    val leftTag = "....."
    val rightTag = "....."

    // Position -1 means there is no offset, so the last 60 characters are kept. For example,
    // length 250 keeps indices 190 to 249 after a leading tag.
    if (position == -1) {
        val leftSample = input.length - 2 * howCut
        if (leftSample <= 0) return input
        return buildString {
            append(leftTag)
            append(input.subSequence(leftSample, input.length).toString())
        }
    }

    // Centers the window on position. For example, length 300 with position 100 keeps 70 until
    // 130, with tags on both sides.
    var startIndex = position - howCut
    var endIndex = position + howCut
    // Position 10 clamps the start to 0 and drops the left tag.
    val leftTagEmpty = if (startIndex <= 0) "".also { startIndex = 0 } else leftTag
    // Position 290 of 300 clamps the end to 300 and drops the right tag.
    val rightTagEmpty = if (endIndex >= input.length) "".also { endIndex = input.length } else rightTag

    return buildString {
        append(leftTagEmpty)
        append(input.subSequence(startIndex, endIndex).toString())
        append(rightTagEmpty)
    }
}

internal fun jsonDecodingException(position: Int, message: String): JsonDecodingException {
    // A negative position, such as -1, leaves out the offset prefix.
    val errorMessage = if (position >= 0) "Unexpected JSON token at offset $position: $message" else message
    return JsonDecodingException(errorMessage)
}

/**
 * Appends the abbreviated input on a new line, cut around the same position.
 */
internal fun decodingErrorWithInput(message: String, input: CharSequence, position: Int): JsonDecodingException =
    jsonDecodingException(position, "$message\nJSON input: ${abbreviateInput(position, input)}")

/**
 * Null URIs and null schemes give false, because each constant sits on the left of its comparison.
 */
internal fun isMediaStoreUri(uri: Uri?): Boolean {
    if (uri == null) return false
    val scheme = uri.scheme
    return ContentResolver.SCHEME_CONTENT == scheme
            && MediaStore.AUTHORITY == uri.authority
}

internal fun mergeRelationProfile(
    base: RelationshipContainer,
    other: RelationshipContainer?,
): RelationshipContainer {
    // A missing stage counts as Unknown, so both arguments below are non-null and the !! cannot
    // fail.
    val baseStage = base.relationStage ?: RelationStage.Unknown
    val otherStage = other?.relationStage ?: RelationStage.Unknown
    // other is passed as a and base as b, so when the values are equal, base's stage wins.
    val mergedStage = higherRelationStage(
        a = otherStage,
        b = baseStage,
    )!!
    // other's text, even a null one, is taken only when its stage value is strictly higher.
    val mergedDisplayText =
        if (otherStage.value > baseStage.value) {
            other?.displayText
        } else {
            base.displayText
        }
    // Gives true if either side is true; otherwise base's value is used when it is non-null.
    val mergedAddedToAddressBook =
        mergeAddedAddressBook(
            first = other?.addedAddressBook,
            second = base.addedAddressBook,
        )
    // All other fields come from base, and a null agentConfigs becomes an empty list.
    return base.copy(
        relationStage = mergedStage,
        agentConfigs = base.agentConfigs ?: emptyList(),
        displayText = mergedDisplayText,
        addedAddressBook = mergedAddedToAddressBook,
    )
}

internal fun mergeAddedAddressBook(
    first: Boolean?,
    second: Boolean?,
): Boolean? = when {
    // For example, (false, null) gives false and (null, null) gives null.
    first == true || second == true -> true
    else -> second ?: first
}

/**
 * The Nothing return type means IL丨丨l must throw.
 */
internal fun throwUnexpectedFloatingPoint(lexer: kotlinx.serialization.json.internal.O8u3007oO8u300788, result: Number): Nothing {
    lexer.IL丨丨l("Unexpected special floating-point value $result. By default, non-finite floating point values are prohibited because they do not conform JSON specification",
        hint = "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'"
    )
}

/**
 * Passes -1, so the message has no offset, and output is shortened to its tail once it reaches 200
 * characters.
 */
internal fun unexpectedFloatingPointWithKey(value: Number, key: String, output: String): JsonDecodingException {
    return jsonDecodingException(-1,
        "Unexpected special floating-point value $value with key $key. By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" +
                "Current output: ${abbreviateInput(-1, output)}"
    )
}

// Bit 1 of defaultMask falls back to false for cancelParentOnChildCanceled; bit 2 is passed on as the third flag.
fun createJob(
    parent: Job,
    cancelParentOnChildCanceled: Boolean,
    initBlock: O80,
    defaultMask: Int,
): u3007o0 {
    // With defaultMask 3, the call gets false and true whatever cancelParentOnChildCanceled is;
    // with 0, it gets cancelParentOnChildCanceled and false.
    return JobKt__JobKt.IL1Iii(
        parent,
        if (defaultMask and 1 != 0) false else cancelParentOnChildCanceled,
        defaultMask and 2 != 0,
        initBlock,
    )
}

/**
 * Cancelled and completed jobs both count as inactive.
 */
internal fun ensureJobActive(job: Job) {
    if (!job.isActive) {
        throw job.getCancellationException()
    }
}

/**
 * A context without a Job is never treated as cancelled.
 */
internal fun ensureJobActiveIfPresent(context: CoroutineContext) {
    context[Job]?.let { job ->
        ensureJobActive(job)
    }
}

internal fun CoroutineContext.isJobActive(): Boolean {
    // A context without a Job counts as active.
    val job = this[Job] ?: return true
    return job.isActive
}

internal fun CoroutineContext.requireJob(): Job {
    // error throws IllegalStateException with the whole context in its message.
    return this[Job] ?: error("Current context doesn't contain Job in it: $this")
}

/**
 * Takes a gate token first and then a coordinator lease. Each failure path gives back whatever was
 * already taken, and on success the caller owns both through the returned handle.
 */
internal fun <T> acquireScanLease(
    resultGate: QrScanResultGate,
    acquireCoordinatorLease: () -> T?,
    releaseCoordinatorLease: (T) -> Unit,
): QrRecognitionHandle<T>? {
    val resultToken = resultGate.acquire() ?: return null
    // The token is handed back with cancelAnalysis before the throwable is rethrown.
    val coordinatorLease = try {
        acquireCoordinatorLease()
    } catch (throwable: Throwable) {
        resultGate.cancelAnalysis(resultToken)
        throw throwable
    }
    if (coordinatorLease == null) {
        resultGate.cancelAnalysis(resultToken)
        return null
    }
    // The token may have become inactive while the lease was being taken. In that case only the
    // lease is released and null is returned.
    if (!resultGate.isLeaseActive(resultToken)) {
        releaseCoordinatorLease(coordinatorLease)
        return null
    }
    return QrRecognitionHandle(
        resultToken = resultToken,
        coordinatorLease = coordinatorLease,
    )
}
