/*
 * Text is UTF-8 encoded, and each of the 16 digest bytes becomes two hex digits, 32 characters in
 * all.
 */
package com.android.basiclib.utils

import java.security.MessageDigest

/** Encodes the device code sent as the IMEI header: the lower-case hex MD5 of the text. */
object Md5Encoder {
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
