/*
 * Pairs a version code string with a URL, both non-null.
 */
package com.torlavel.app_api.entity

data class AndroidVersion(
    val code: String,
    val url: String
)
