/*
 * Keeps only ASCII digits, ASCII letters and CJK Unified Ideographs, walking the string by code
 * point so surrogate pairs stay whole.
 */
package com.torlavel.social.viewmodel.auth

const val REFERRAL_CODE_LENGTH_LIMIT = 20

/**
 * 只保留数字、英文字母和常用汉字
 */
fun filterReferralCode(input: String): String {
    return buildString(input.length) {
        var index = 0
        while (index < input.length) {
            val codePoint = input.codePointAt(index)
            // For example, "a-1汉" becomes "a1汉", and emoji and accented letters are dropped.
            val isAllowed =
                (codePoint in 48..57) ||
                    (codePoint in 65..90) ||
                    (codePoint in 97..122) ||
                    (codePoint in 0x4E00..0x9FFF)
            if (isAllowed) {
                appendCodePoint(codePoint)
            }
            index += Character.charCount(codePoint)
        }
    }
}
