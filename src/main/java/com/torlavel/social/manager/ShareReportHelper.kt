/*
 * Turns share and share-page events into ReportStatisticRequest objects and classifies entry types
 * and navigation routes. toStatisticParams turns an H5 payload into entry parameters.
 * buildShareStatistic merges those with the channel, result and optional link, and shareResultCode
 * maps WeChat outcomes to result codes. buildSharePageStatistic builds a request only for user
 * entry types. isMessageSearchRoute matches route strings against three search destinations.
 */
package com.torlavel.social.manager

import com.android.cs_service.track.EntryType
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.model.ReportStatisticRequest
import com.torlavel.social.model.StatisticScene
import com.torlavel.social.model.StatisticType
import com.torlavel.social.share.wechat.WeChatShareResult
import com.torlavel.social.ui.navigation.MessageSearchMessageDetailsRoute
import com.torlavel.social.ui.navigation.MessageSearchMoreRoute
import com.torlavel.social.ui.navigation.MessageSearchRoute

fun isUserEntryType(entryType: Int?): Boolean {
    return entryType == EntryType.User.value || entryType == EntryType.UserDemand.value
}

fun buildShareStatistic(
    params: ShareStatisticEntryParams,
    channel: String,
    result: String,
    link: String?,
): ReportStatisticRequest {
    // LinkedHashMap keeps insertion order, so caller params come first. Channel and result then
    // overwrite any caller keys with the same name, and link is added only when it is non-null.
    val customParams = LinkedHashMap<String, String>()
    params.params?.let { customParams.putAll(it) }
    customParams["channel"] = channel
    customParams["result"] = result
    link?.let { customParams["link"] = it }
    return ReportStatisticRequest(
        scene = StatisticScene.Share.value,
        type = StatisticType.Enter.value,
        params = customParams,
    )
}

fun isMessageSearchRoute(route: String?): Boolean {
    val searchRoute = MessageSearchRoute::class.qualifiedName
    // A route matches when it equals the qualified class name or continues it with "/" or "?". A
    // longer name that only shares the prefix does not match, and a null route gives false.
    if (route != null && searchRoute != null &&
        (route == searchRoute || route.startsWith("$searchRoute/") || route.startsWith("$searchRoute?"))) {
        return true
    }
    val moreRoute = MessageSearchMoreRoute::class.qualifiedName
    if (route != null && moreRoute != null &&
        (route == moreRoute || route.startsWith("$moreRoute/") || route.startsWith("$moreRoute?"))) {
        return true
    }
    val detailsRoute = MessageSearchMessageDetailsRoute::class.qualifiedName
    return route != null && detailsRoute != null &&
        (route == detailsRoute || route.startsWith("$detailsRoute/") || route.startsWith("$detailsRoute?"))
}

fun toStatisticParams(payload: H5SharePayload): ShareStatisticEntryParams? {
    return when (payload) {
        is H5SharePayload.H5ActivityPagePayload -> {
            // A blank activity id returns null, so no params are produced. Otherwise the id is
            // stored trimmed.
            val activityId = payload.activityId.trim().takeIf { it.isNotEmpty() } ?: return null
            ShareStatisticEntryParams(
                mapOf(
                    "entry_type" to EntryType.ActivityPage.value.toString(),
                    "entry_id" to activityId,
                )
            )
        }

        is H5SharePayload.H5LinkPayload -> ShareStatisticEntryParams(null)
    }
}

fun buildSharePageStatistic(
    entryType: Int?,
    type: StatisticType,
): ReportStatisticRequest? {
    // Only User and UserDemand pass this check. Any other value or null yields null, so no request
    // is built.
    val userEntryType = entryType.takeIf { isUserEntryType(it) }
    return userEntryType?.let { resolvedEntryType ->
        val entryParams = ShareStatisticEntryParams(mapOf("entry_type" to resolvedEntryType.toString()))
        ReportStatisticRequest(
            scene = StatisticScene.SharePage.value,
            type = type.value,
            params = entryParams.params,
        )
    }
}

fun shareResultCode(result: WeChatShareResult): String {
    return when (result) {
        WeChatShareResult.Success -> "1"
        WeChatShareResult.Failed -> "2"
    }
}
