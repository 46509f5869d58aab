/*
 * Declares one top-level string constant, exposed to Java as MomentDaoKt.
 */
@file:JvmName("MomentDaoKt")

package com.torlavel.social.data.local.dao

const val MOMENT_FEED_RETAINED_CONTEXT_ID = "__local_moment_feed_retained__"
