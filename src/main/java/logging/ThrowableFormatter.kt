/*
 * Renders a Throwable, its cause chain and its suppressed exceptions as stack-trace text, using an
 * explicit stack instead of recursion. Each pending entry carries the caption and indent that its
 * header and frames will use. An identity set lets every instance print in full once; any repeat
 * prints only its class name.
 */
package logging

import java.util.Collections
import java.util.IdentityHashMap

/**
 * 迭代格式化 Throwable 及其完整 cause chain 与 suppressed 异常，循环引用只输出类名。
 */
fun Throwable.formatChain(): String {
    data class PendingTrace(
        val error: Throwable,
        val caption: String,
        val indent: String,
    )

    val sb = StringBuilder()
    // Identity rather than equals, so distinct throwables that compare equal are still each
    // printed in full.
    val visited = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
    val pending = ArrayDeque<PendingTrace>()
    pending.addLast(PendingTrace(error = this, caption = "", indent = ""))

    while (pending.isNotEmpty()) {
        /**
         * Taking from the end makes the deque a LIFO stack, so the last-pushed entry prints next.
         */
        val current = pending.removeLast()
        val currentError = current.error
        val indent = current.indent
        sb.append(indent).append(current.caption)

        /**
         * The caption is already written, so a repeat reads, for example, "Caused by: [CIRCULAR
         * REFERENCE: java.io.IOException]".
         */
        if (!visited.add(currentError)) {
            sb.append("[CIRCULAR REFERENCE: ")
                .append(currentError.javaClass.name)
                .append("]\n")
            continue
        }

        sb.append(currentError.javaClass.name).append('\n')

        for (element in currentError.stackTrace) {
            sb.append(indent).append("\tat ")
                .append(element.className)
                .append('.')
                .append(element.methodName)
                .append('(')
            when {
                element.isNativeMethod -> sb.append("Native Method")
                element.fileName == null -> sb.append("Unknown Source")
                else -> {
                    sb.append(element.fileName)
                    // A negative line number leaves just the file name, giving "Foo.kt" instead of
                    // "Foo.kt:12".
                    if (element.lineNumber >= 0) {
                        sb.append(':').append(element.lineNumber)
                    }
                }
            }
            sb.append(")\n")
        }

        val cause = currentError.cause
        if (cause != null) {
            // Pushed before the suppressed entries, so the cause prints only after every
            // suppressed subtree, at the same indent.
            pending.addLast(PendingTrace(error = cause, caption = "Caused by: ", indent = indent))
        }

        /**
         * Reversing means suppressed[0] is pushed last and popped first, so suppressed exceptions
         * print in their original order, one tab deeper.
         */
        currentError.suppressed.reversed().forEach { suppressed ->
            pending.addLast(
                PendingTrace(
                    error = suppressed,
                    caption = "Suppressed: ",
                    indent = "$indent\t",
                ),
            )
        }
    }

    return sb.toString()
}

/** Callers that format through an object rather than the extension. */
object ThrowableFormatter {
    @JvmStatic
    fun formatChain(error: Throwable): String = error.formatChain()

    @JvmStatic
    fun format(error: Throwable): String = error.formatChain()
}
