package com.torlavel.social.share.wechat

import com.torlavel.social.utils.DateUtils
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to formatTimestamp, used when preparing a WeChat timeline share.
private object FormatTimestampReference : FunctionReferenceImpl(
    1,
    DateUtils::class.java,
    "formatTimestamp",
    "formatTimestamp(J)Ljava/lang/String;",
    1,
), (Long) -> Any? {
    /**
     * Only forwards to DateUtils.formatTimestamp; the arity 1 and signature string above must
     * match this single Long parameter.
     */
    override fun invoke(p1: Long): String = DateUtils.formatTimestamp(p1)
}
