/*
 * Holds an optional map of string keys to string values.
 */
package com.torlavel.social.manager

data class ShareStatisticEntryParams(
    val params: Map<String, String>?,
)
