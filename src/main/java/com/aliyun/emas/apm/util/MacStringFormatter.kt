/*
 * Formats one byte as two uppercase hex digits; byte -1 gives FF.
 */
package com.aliyun.emas.apm.util

internal object MacStringFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence = String.format("%02X", byte)
}
