/*
 * Builds the WeChat timeline share link for a user's profile: it checks that the caller owns the
 * profile and that the content is visible, then packs a trimmed snapshot of the user, agent,
 * public skills, requirement and recent moments into a ProfileSharePayload. Candidate payloads are
 * then made from richest to smallest, with fewer tags, fewer moment images and moments, shorter
 * headers and no help images. Duplicates are removed by comparing their Gson JSON. The first
 * candidate whose URL-encoded query fits the 2000-character cap is used, and null is returned when
 * the input is rejected or nothing fits.
 */
package com.torlavel.social.share.wechat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torlavel.social.model.SkillStatus
import com.torlavel.social.model.foundation.RiskDispositionType
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.stripTaraRichText
import app.social.model.AgentConfig
import app.social.model.Image as ImageInfo
import app.social.model.Moment
import app.social.model.SkillCard
import app.social.model.UserDemand
import app.social.model.UserProfile
import app.profile.ConversationVisibility
import app.profile.ViewerContext

private const val WECHAT_TIMELINE_SNAPSHOT_QUERY_KEY = "ps"
private const val WECHAT_TIMELINE_URL_CAP = 2000

private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

private val newlinePattern = Regex("[\\r\\n]+")

/**
 * Null becomes the empty string, and each run of CR/LF becomes one space before trimming, so
 * "a\r\nb" gives "a b". A blank result falls back to the given value.
 */
internal fun Any?.asTrimmedString(fallback: String = ""): String =
    (this?.toString() ?: "").replace(newlinePattern, " ").trim().ifEmpty { fallback }

private fun String?.httpUrlOrEmpty(): String {
    val trimmed = this.asTrimmedString()
    return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed else ""
}

/**
 * The result including "..." is at most maxLen characters. For example, maxLen 24 on a 30-char
 * string keeps 21 chars plus "...". If index 20/21 is a surrogate pair, it keeps 20 chars instead.
 */
private fun truncateWithEllipsis(value: String?, maxLen: Int, fallback: String): String {
    var s = value.asTrimmedString(fallback)
    if (maxLen > 0 && s.length > maxLen) {
        var safeEnd = (maxLen - 3).coerceAtLeast(0)
        // Do not cut a surrogate pair in half.
        if (safeEnd in 1 until s.length) {
            val before = safeEnd - 1
            if (Character.isHighSurrogate(s[before]) && Character.isLowSurrogate(s[safeEnd])) {
                safeEnd = before
            }
        }
        s = s.substring(0, safeEnd) + "..."
    }
    return s
}

private fun String?.truncateOrEmpty(maxLen: Int): String = truncateWithEllipsis(this, maxLen, "")

/**
 * Used as the last-resort reduction after the header has already been shortened.
 */
private fun withoutHelpImages(payload: ProfileSharePayload): ProfileSharePayload =
    payload.copy(taraHelp = payload.taraHelp?.copy(images = null))

/**
 * Makes the smallest fallback payload: the skill title is cut to 24 chars with at most 3 tags and
 * no total, the help section keeps only its title, and all moments are dropped.
 */
private fun trimForShare(payload: ProfileSharePayload): ProfileSharePayload =
    payload.copy(
        skill = payload.skill?.let { skill ->
            SkillSnapshot(
                title = skill.title.truncateOrEmpty(24).takeIf { it.isNotEmpty() },
                color = skill.color,
                skills = skill.skills.orEmpty().take(3).takeIf { it.isNotEmpty() },
            )
        },
        taraHelp = payload.taraHelp?.let { taraHelp ->
            TaraHelpSnapshot(title = taraHelp.title.truncateOrEmpty(24))
        },
        moments = null,
    )

// Estimates how many tags fit into one 534px row of the share card.
private fun countFittingItems(
    items: List<String>,
    totalCount: Int,
    hasPreviousSections: Boolean,
    hasMoreAfter: Boolean,
): Int {
    // Each tag's width is 40 plus 26 per code point in 0x4E00..0x9FA5 and 13 per other code point,
    // so "abc" is 79.
    val tagWidths = items.map { tag ->
        val value = tag.asTrimmedString()
        var width = 0.0
        value.codePoints().forEach { cp ->
            width += if (cp in 0x4E00 until 0x9FA6) 26.0 else 13.0
        }
        width + 40.0
    }
    var shown = 0
    var usedWidth = 0.0
    for (width in tagWidths) {
        // A 16px gap is added only before the second and later tags. With five 79px tags,
        // 5*79+4*16 = 459 still fits in 534, while a sixth would need 554.
        val nextWidth = usedWidth + width + if (shown > 0) 16.0 else 0.0
        if (nextWidth > 534.0) break
        usedWidth = nextWidth
        shown += 1
    }
    if (hasMoreAfter) return shown
    val remaining = (totalCount - shown).coerceAtLeast(0)
    if (remaining <= 0) return shown
    // The space kept for the remaining-count badge is capped at 86px.
    val counterWidth = minOf(remaining.toString().length * 13.0 + 13.0 + 40.0, 86.0)
    val allFit = usedWidth + (if (shown > 0) 16.0 else 0.0) + counterWidth + 10.0 <= 534.0
    val willCut = totalCount > shown
    // One more tag is dropped only when the badge cannot fit after the shown tags. For example,
    // total 8 with 5 shown leaves 3, the badge is 66px, and 459+16+66+10 = 551 > 534, so 4 are
    // kept.
    return if (willCut && hasPreviousSections && !allFit && shown > 0) shown - 1 else shown
}

private fun shrinkTags(payload: ProfileSharePayload, extraSections: Int): ProfileSharePayload {
    val current = payload.skill?.skills.orEmpty()
    if (current.isEmpty()) return payload
    val currentTags = payload.skill?.skills.orEmpty().map { it.asTrimmedString() }.filter { it.isNotEmpty() }
    var keepCount = 0
    if (currentTags.isNotEmpty()) {
        // The skill's declared total can exceed the number of tag names, and it then drives the
        // remaining-count math.
        val totalCount = maxOf(payload.skill?.total ?: currentTags.size, currentTags.size)
        val hasMoreSections = !payload.moments.isNullOrEmpty() || payload.taraHelp?.title != null
        // When no help or moment section follows, the tags may spill into a second row. The second
        // call measures the leftovers as that row.
        if (hasMoreSections) {
            keepCount = countFittingItems(currentTags, totalCount, hasPreviousSections = true, hasMoreAfter = false)
        } else {
            keepCount = countFittingItems(currentTags, totalCount, hasPreviousSections = false, hasMoreAfter = true)
            val remainingTags = currentTags.drop(keepCount)
            if (remainingTags.isNotEmpty()) {
                val remainingTotal = maxOf(totalCount - keepCount, remainingTags.size)
                keepCount += countFittingItems(remainingTags, remainingTotal, hasPreviousSections = true, hasMoreAfter = false)
            }
        }
    }
    // extraSections is added on top of the measured count, and the result is capped at the list
    // size. Hitting the cap returns the payload unchanged, so it can dedupe away.
    val nextCount = minOf(current.size, maxOf(extraSections + keepCount, keepCount))
    if (nextCount >= current.size) return payload
    return payload.copy(skill = payload.skill?.copy(skills = current.take(nextCount)))
}

private fun withShortenedHeader(payload: ProfileSharePayload): ProfileSharePayload {
    val taraHelp = payload.taraHelp ?: return payload
    return payload.copy(
        taraHelp = taraHelp.copy(
            title = taraHelp.title.truncateOrEmpty(24),
            description = taraHelp.description.truncateOrEmpty(48).takeIf { it.isNotEmpty() },
        ),
    )
}

private fun addIfUnique(
    seen: LinkedHashSet<String>,
    result: ArrayList<ProfileSharePayload>,
    candidate: ProfileSharePayload,
) {
    // Candidates that serialize to the same JSON would give the same URL, so only the first is
    // kept.
    val key = gson.toJson(candidate)
    if (seen.add(key)) result.add(candidate)
}

/**
 * Bytes outside A-Z, a-z, 0-9 and -_.!~*'() become %XX with uppercase hex, one triple per UTF-8
 * byte. A space becomes %20, and a two-byte character becomes two triples.
 */
private fun urlEncode(value: String): String {
    val sb = StringBuilder()
    value.toByteArray(Charsets.UTF_8).forEach { b ->
        val c = b.toInt() and 0xFF
        val asciiChar = c.toChar()
        val keep =
            (asciiChar in 'a'..'z') ||
            (asciiChar in 'A'..'Z') ||
            (asciiChar in '0'..'9') ||
            "-_.!~*'()".indexOf(asciiChar) >= 0
        if (keep) {
            sb.append(asciiChar)
        } else {
            sb.append('%')
            sb.append("0123456789ABCDEF"[c ushr 4])
            sb.append("0123456789ABCDEF"[c and 0xF])
        }
    }
    return sb.toString()
}

/**
 * The length checked against the cap is this query string, including the ps_scene and uid
 * parameters.
 */
private fun buildProfileUrlQuery(profileId: String, payload: ProfileSharePayload): String =
    "ps_scene=profile&uid=${urlEncode(profileId.asTrimmedString())}&$WECHAT_TIMELINE_SNAPSHOT_QUERY_KEY=${urlEncode(gson.toJson(payload))}"

private fun collectImageUrls(images: List<ImageInfo>?, limit: Int?): List<String> {
    // A null or non-positive limit keeps all images. Images with no http(s) thumb or original URL
    // are dropped afterward, so fewer than the limit may come back.
    val source = limit?.takeIf { it > 0 }?.let { images.orEmpty().take(it) } ?: images.orEmpty()
    return source.map {
        val thumb = it.thumbUrl.httpUrlOrEmpty()
        thumb.ifEmpty { it.origUrl.httpUrlOrEmpty() }
    }.filter { it.isNotEmpty() }
}

fun prepareWeChatTimelineShare(
    scene: Int,
    sourceId: String,
    ownerUserId: String,
    user: UserProfile?,
    agent: AgentConfig?,
    skill: SkillCard?,
    requirement: UserDemand?,
    moments: ArrayList<Moment>,
    momentTimeFormatter: (Long?) -> String? = { it?.toString() },
): WeChatTimelineSharePreparation? {
    val ownerId = ownerUserId.asTrimmedString()
    val snapshotId = sourceId.asTrimmedString()
    // A blank owner throws IllegalArgumentException, unlike the other rejections below, which
    // return null.
    require(ownerId.isNotEmpty()) { "wechat_share_owner_user_id_required" }

    if (user == null) return null
    // The profile must belong to the owner, and so must the agent when one is given.
    if (user.userID.asTrimmedString() != ownerId) return null
    if (agent != null && agent.userId.asTrimmedString() != ownerId) return null

    val viewer: ViewerContext = ViewerContext.GuestProfile(ownerId)

    if (!ConversationVisibility.canViewConversation(ownerId, user.riskInfo, viewer)) return null
    if (user.riskInfo?.dispositionType == RiskDispositionType.Ban) return null

    var share = requirement
        ?.takeIf { ConversationVisibility.canViewConversation(ownerId, it.riskInfo, viewer) }

    // Scene 5 treats the requirement as optional and drops it when its demand is blank. Scene 12
    // requires a requirement whose trimmed snapshotId equals sourceId. Any other scene yields
    // null.
    if (scene == 5) {
        if (share == null || share!!.demand.asTrimmedString().isEmpty()) share = null
    } else if (scene == 12) {
        // This scene only shares the requirement whose snapshot matches the source.
        if (share == null || share!!.demand.asTrimmedString().isEmpty() || snapshotId.isEmpty() || share!!.snapshotId.asTrimmedString().isEmpty() || share!!.snapshotId.asTrimmedString() != snapshotId) share = null
        if (share == null) return null
    } else {
        return null
    }

    // Only public skills are shared. The card is replaced with that subset, and its total is reset
    // to the subset's size.
    val publicSkills = skill?.skills.orEmpty().filter { it.status == SkillStatus.Public.value }
    val skillCard = skill
        ?.takeIf { publicSkills.isNotEmpty() }
        ?.copy(skills = publicSkills, total = publicSkills.size)

    // At most the first three moments that pass the visibility check are kept, in input order.
    val publicMoments = moments.asSequence().filter { ConversationVisibility.canViewConversation(ownerId, it.riskInfo, viewer) }.take(3).toList()

    // Empty values are stored as null throughout. Gson omits null fields by default, which keeps
    // the encoded URL short.
    val payload = ProfileSharePayload(
            user = UserSnapshot(
                nickname = truncateWithEllipsis(user.nickName, 24, "\u7528\u6237"),
                avatarUrl = user.avatarUrl.httpUrlOrEmpty().takeIf { it.isNotEmpty() },
                gender = user.gender.takeIf { it == 1 },
            ),
            agent = AgentSnapshot(
                avatarUrl = agent?.avatarUrl.httpUrlOrEmpty().takeIf { it.isNotEmpty() },
                avatarColors = agent?.color?.avatarColor.orEmpty().take(2).map { it.asTrimmedString() }.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() },
            ).takeIf { it.avatarUrl != null || it.avatarColors != null },
            skill = skillCard
                ?.let {
                    val skillNames = it.skills.orEmpty().take(3).map { tag -> tag.skillName.truncateOrEmpty(12) }.filter { n -> n.isNotEmpty() }
                    val title = it.title.truncateOrEmpty(40).takeIf { n -> n.isNotEmpty() }
                    // A skill section with neither a title nor any non-blank tag name is left out
                    // entirely.
                    if (title == null && skillNames.isEmpty()) return@let null
                    SkillSnapshot(
                        title = title,
                        color = ColorHelper.paletteToHex(agent?.color?.uiColor),
                        total = it.total.takeIf { total -> total > skillNames.size },
                        skills = skillNames.takeIf { n -> n.isNotEmpty() },
                    )
                },
            taraHelp = share?.demand.truncateOrEmpty(40).takeIf { it.isNotEmpty() }?.let { demand ->
                TaraHelpSnapshot(
                    title = demand,
                    description = share?.desc.truncateOrEmpty(96).takeIf { it.isNotEmpty() },
                    images = collectImageUrls(share?.images, limit = 3).takeIf { it.isNotEmpty() },
                )
            },
            moments = publicMoments.take(3).map {
                    // A moment that ends up with no status, emoji, text or images is filtered out
                    // below. pinned is 1 only when topWeight is positive.
                    MomentSnapshot(
                        status = it.state.desc.truncateOrEmpty(18).takeIf { s -> s.isNotEmpty() },
                        emojiUrl = it.state.emojiUrl.httpUrlOrEmpty().takeIf { s -> s.isNotEmpty() },
                        pinned = if ((it.topWeight ?: 0) > 0) 1 else null,
                        text = (it.text ?: "").stripTaraRichText().truncateOrEmpty(96).takeIf { s -> s.isNotEmpty() },
                        createTime = momentTimeFormatter(it.createTime).asTrimmedString().takeIf { s -> s.isNotEmpty() },
                        images = collectImageUrls(it.images, null).takeIf { list -> list.isNotEmpty() },
                    )
                }.filter { it.text != null || it.images != null || it.emojiUrl != null || it.status != null }.takeIf { it.isNotEmpty() },
        )

    // Candidates from richest to smallest; the first one whose URL fits the cap is shared.
    val candidates = ArrayList<ProfileSharePayload>()
    val seen = LinkedHashSet<String>()
    addIfUnique(seen, candidates, payload)

    // Both tag-shrink variants start from the full payload. The moment reductions below build on
    // onePass.
    val onePass = shrinkTags(payload, 3)
    addIfUnique(seen, candidates, onePass)

    val twoPass = shrinkTags(payload, 2)
    addIfUnique(seen, candidates, twoPass)

    val afterMoments = ArrayList<ProfileSharePayload>()
    var current = onePass
    // Each round first removes the last moment's images one at a time, then drops that moment. For
    // a last moment with 2 images, this gives 1 image, then no images, then the list without that
    // moment.
    while (!current.moments.isNullOrEmpty()) {
        val momentsListLocal = current.moments.orEmpty()
        val lastIdx = momentsListLocal.lastIndex
        val lastMoment = momentsListLocal[lastIdx]
        val images = lastMoment.images.orEmpty()
        for (imageCount in images.size - 1 downTo 0) {
            val updatedMoments = momentsListLocal.toMutableList()
            updatedMoments[lastIdx] = lastMoment.copy(images = images.take(imageCount).takeIf { it.isNotEmpty() })
            afterMoments.add(current.copy(moments = updatedMoments))
        }
        current = current.copy(moments = momentsListLocal.dropLast(1))
        afterMoments.add(current)
    }
    for (c in afterMoments) addIfUnique(seen, candidates, c)

    // From here on, the moments list is emptied and the help header is shortened, then its images
    // are removed, then the skill title and tags are cut.
    val taraOnly = onePass.copy(moments = emptyList())
    addIfUnique(seen, candidates, withShortenedHeader(taraOnly))
    addIfUnique(seen, candidates, withoutHelpImages(withShortenedHeader(taraOnly)))

    addIfUnique(
        seen,
        candidates,
        withoutHelpImages(withShortenedHeader(taraOnly)).let { v ->
            v.copy(
                skill = v.skill?.copy(
                    title = v.skill.title.truncateOrEmpty(24).takeIf { it.isNotEmpty() },
                    skills = v.skill.skills.orEmpty().take(3).takeIf { it.isNotEmpty() },
                ),
            )
        },
    )

    addIfUnique(seen, candidates, trimForShare(payload))

    // If no candidate fits, trimForShare is tried anyway. The check below returns null when even
    // that query exceeds the cap.
    val selectedPayload = candidates.firstOrNull { buildProfileUrlQuery(ownerId, it).length <= WECHAT_TIMELINE_URL_CAP }
        ?: trimForShare(payload)

    val finalUrl = buildProfileUrlQuery(ownerId, selectedPayload).takeIf { it.length <= WECHAT_TIMELINE_URL_CAP } ?: return null

    // The returned skill card is the public-only copy, and the requirement may be null in scene 5.
    return WeChatTimelineSharePreparation(
        WeChatTimelineShareSpec(finalUrl),
        skillCard,
        share,
    )
}
