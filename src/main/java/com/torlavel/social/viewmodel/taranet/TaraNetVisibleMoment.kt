/*
 * Pairs a moment id with its creation time as a plain value.
 */
package com.torlavel.social.viewmodel.taranet

data class TaraNetVisibleMoment(
    val momentId: String,
    val createTime: Long,
)
