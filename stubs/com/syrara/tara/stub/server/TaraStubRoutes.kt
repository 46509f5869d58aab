// Part of the stand-in for the app's server (TaraStubServer), for the start and the tests: the
// table of endpoints (path -> handler) of SocialApi, TrackApi, the app-framework config, LuckyApi,
// the auth and legacy chat module APIs, the notice WebSocket and the SSE streams, answered from
// state kept in memory. Every reply is computed from the requests that came before.
package com.syrara.tara.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import kotlin.concurrent.thread
import kotlin.random.Random

class TaraStubRoutes internal constructor(private val baseUrl: String) {

    private class User(val id: String, val phone: String, val taraNum: String, val createTime: Long) {
        val profile = JsonObject()
        val agent = JsonObject()
        var demand: JsonObject? = null
        val skills = mutableListOf<JsonObject>()
        var skillCardTitle = ""
        val finishedGuides = mutableSetOf<Int>()
        var teenPassword: String? = null
        val blocked = mutableSetOf<String>()
        var invitedBy: String? = null
        var seenMomentId: String? = null
        val systemNotifications = mutableListOf<JsonObject>()
        val interactions = mutableListOf<JsonObject>()
        val unacked = mutableListOf<JsonObject>()
        val fortunes = mutableListOf<JsonObject>()
        val chat = mutableListOf<JsonObject>()
        var qrToken: String? = null
        val actedCards = mutableSetOf<String>() // demand cards sent to or skipped in the Tara help box
        val seenCards = mutableSetOf<String>()
        var taraNetStopped = false
        val observations = mutableListOf<JsonObject>()
        val observationKeys = mutableSetOf<String>()
        var osOpenTime = 0L
        var observationsSeen = 0
        val agentId get() = "a$id"
    }

    private class Session(val id: String, val kind: Int, val userIds: List<String>, val agentType: Int?, val createTime: Long) {
        val messages = mutableListOf<JsonObject>()
        val readSeq = mutableMapOf<String, Long>()
        val markedUnread = mutableSetOf<String>()
        val hidden = mutableSetOf<String>()
        val autoReply = mutableMapOf<String, Boolean>()
        var updateTime = createTime
        val lastSeq: Long get() = messages.lastOrNull()?.l("seq") ?: 0L
        val itemId get() = "c$id"
    }

    private class Run(val userId: String, val targetId: String, val draft: String) {
        @Volatile var stopped = false
    }

    private class Call(val request: StubRequest, val body: JsonObject, val userId: String?) {
        val uid: String get() = userId ?: throw StubError(401, "not logged in")
    }

    private val lock = Any()
    private val ids = AtomicLong(10000)
    private val smsCodes = mutableMapOf<String, String>()
    private val users = linkedMapOf<String, User>()
    private val tokens = mutableMapOf<String, String>()
    private val devices = mutableMapOf<String, Long>()
    private val sessions = linkedMapOf<String, Session>()
    private val moments = mutableListOf<JsonObject>()
    private val deletedMoments = mutableListOf<JsonObject>()
    private val files = mutableMapOf<String, Triple<ByteArray, String, String>>()
    private val tasks = linkedMapOf<String, JsonObject>()
    private val taskModes = mutableMapOf<String, Int>()
    private val runs = mutableMapOf<String, Run>()
    private val sockets = mutableListOf<StubSocket>()
    private val reports = mutableListOf<JsonObject>()
    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    /** Every behavior, statistic, status report, feedback and user report received, in order. */
    val received: List<JsonObject> get() = synchronized(lock) { reports.toList() }

    fun lastSmsCode(phone: String): String? = synchronized(lock) { smsCodes[phone] }

    private val clock = AtomicLong()

    /** Wall time, kept strictly increasing so that times order the events even under a paused clock. */
    private fun now() = clock.updateAndGet { last -> maxOf(last + 1, System.currentTimeMillis()) }
    private fun newId(prefix: String) = prefix + ids.incrementAndGet()

    /** A conversation message id in the form that the app accepts: 24 hex digits, then "_0". */
    private fun newMsgId() = "%024x_0".format(ids.incrementAndGet())

    internal fun userOf(request: StubRequest): String? =
        request.header("authorization")?.removePrefix("Bearer ")?.trim()?.let { synchronized(lock) { tokens[it] } }

    internal fun json(status: Int, body: JsonObject) =
        StubResponse(status, "application/json; charset=utf-8", body.toString().toByteArray(Charsets.UTF_8))

    internal fun handle(request: StubRequest): StubResponse {
        if (request.method == "GET" && request.path.startsWith("/files/")) {
            val file = synchronized(lock) { files[request.path.removePrefix("/files/")] }
                ?: return json(404, envelope(10004, "no such file", null))
            return StubResponse(200, file.second, file.first)
        }
        val call = Call(request, parseObject(if (request.header("content-type")?.startsWith("multipart") == true) "" else request.text), userOf(request))
        streams[request.path]?.let { stream ->
            return try {
                stream(call)
            } catch (e: StubError) {
                json(if (e.code == 401) 401 else 200, envelope(e.code, e.message.orEmpty(), null))
            }
        }
        val handler = table[request.path] ?: return json(404, envelope(404, "no such endpoint: ${request.path}", null))
        return try {
            if (call.userId == null && request.path !in publicPaths) throw StubError(401, "not logged in")
            val data = synchronized(lock) { handler(call) }
            json(200, envelope(0, "success", data))
        } catch (e: StubError) {
            json(if (e.code == 401) 401 else 200, envelope(e.code, e.message.orEmpty(), null))
        }
    }

    private val publicPaths = setOf(
        "/api/user/v1/login/send_sms_code", "/api/user/v1/login/user_login", "/api/user/v1/device/activate",
        "/api/user/v1/invite_code/verify", "/api/community/v1/meta_config/app_framework", "/api/tara/v1/meta_config/emoji",
        "/api/community/v1/behavior/report", "/api/community/v1/statistic/report", "/api/tara/v1/user_status/report",
        "/banner/json", "/article/top/json",
    )

    // region users and profiles

    private fun user(id: String?): User? = id?.let { users[it] ?: users[it.removePrefix("a")]?.takeIf { u -> u.agentId == id } }
    private fun needUser(id: String?): User = user(id) ?: throw StubError(10004, "user not found")

    private fun nickname(u: User) = u.profile.s("nickname") ?: "User${u.taraNum}"

    private fun profileJson(u: User): JsonObject {
        val birthday = u.profile.l("birthday") ?: 0L
        return obj(
            "user_id" to u.id, "gender" to (u.profile.i("gender") ?: 0), "birthday" to birthday,
            "age" to if (birthday > 0) ((now() - birthday) / 31_557_600_000L).toInt() else 0,
            "nickname" to nickname(u), "avatar_url" to (u.profile.s("avatar_url") ?: ""),
            "signature" to (u.profile.s("signature") ?: ""), "mask_phone_number" to u.phone.take(3) + "****" + u.phone.takeLast(4),
            "contact_info" to (u.profile.get("contact_info") ?: JsonArray()), "nickname_update_time" to (u.profile.l("nickname_update_time") ?: 0L),
            "title" to u.skillCardTitle, "tara_num" to u.taraNum, "is_default" to (u.profile.s("nickname") == null),
            "background_url" to u.profile.s("background_url"), "demand" to (u.demand?.s("demand") ?: u.profile.s("demand")),
        )
    }

    // An account whose onboarding was finished without choosing its Tara's colours (as on another
    // device) has the config's agent colours, in turn by account.
    private fun agentJson(u: User) = obj("user_id" to u.id, "agent_id" to u.agentId, "agent_type" to 2).merge(u.agent).apply {
        if (!has("color") && ONBOARDING_GUIDE in u.finishedGuides) add("color", AGENT_COLORS[users.keys.indexOf(u.id) % AGENT_COLORS.size].deepCopy())
    }

    private fun profileResp(u: User) = obj(
        "user_profile" to profileJson(u), "agent_config" to agentJson(u),
        "next_update_nickname_time" to (u.profile.l("nickname_update_time") ?: 0L), "update_nickname_interval" to 0L, "is_guest" to false,
    )

    private fun loginData(u: User, isNew: Boolean): JsonObject {
        val token = "tk" + java.util.UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        return obj("token" to token, "user_info" to obj("user_id" to u.id, "create_time" to u.createTime, "register_source" to 1, "status" to 1), "is_new_user" to isNew)
    }

    private fun login(c: Call): JsonObject {
        val phone = c.body.s("sms_phone_number") ?: throw StubError(10001, "only SMS login is available here")
        val code = c.body.s("sms_code")
        if (code == null || smsCodes[phone] != code) throw StubError(10002, "wrong SMS code")
        smsCodes.remove(phone)
        users.values.firstOrNull { it.phone == phone }?.let { u ->
            // Logged in on another device: the sessions open elsewhere get a forced logout (notice 11).
            // It is sent only to the sockets open now, not kept for the new login's socket to get.
            val notice = notice(11, "")
            sockets.filter { it.userId == u.id }.forEach { it.send(notice.toString()) }
            return loginData(u, false)
        }
        val inviter = c.body.s("invite_code")?.takeIf { it.isNotBlank() }?.let { code -> users.values.firstOrNull { it.taraNum == code } ?: throw StubError(10003, "invalid invite code") }
        val id = newId("")
        val u = User("u$id", phone, id, now()).also { it.invitedBy = inviter?.id }
        users[u.id] = u
        return loginData(u, true)
    }

    private fun dropTokens(uid: String) = tokens.values.removeAll { it == uid }

    // endregion

    // region conversations

    private fun previewText(m: JsonObject): String {
        val content = m.o("content") ?: return ""
        content.get("text")?.let { t -> return if (t.isJsonObject) t.asJsonObject.s("text").orEmpty() else t.asString }
        return when {
            content.has("image") -> "[Image]"
            content.has("emoji") -> "[Emoji]"
            content.has("card") -> "[Card]"
            else -> ""
        }
    }

    private fun unread(s: Session, uid: String) =
        s.messages.count { (it.l("seq") ?: 0) > (s.readSeq[uid] ?: 0) && it.o("sender")?.s("sender_id") != uid }

    private fun inboxState(s: Session, uid: String) = obj(
        "read_seq" to (s.readSeq[uid] ?: 0L), "unread_count" to unread(s, uid), "has_unread" to (unread(s, uid) > 0 || uid in s.markedUnread),
        "marked_unread" to (uid in s.markedUnread), "user_msg_count" to s.messages.count { it.o("sender")?.s("sender_id") == uid },
    )

    private fun members(s: Session): List<JsonObject> = s.userIds.mapNotNull { users[it] }.flatMap { u ->
        listOf(
            obj("member_id" to u.id, "member_type" to 1, "display_name" to nickname(u), "avatar_url" to u.profile.s("avatar_url"), "gender" to u.profile.i("gender")),
            obj("member_id" to u.agentId, "member_type" to 2, "display_name" to "Tara", "avatar_url" to u.agent.s("avatar_url"),
                "agent_type" to (s.agentType ?: 2), "owner_user_id" to u.id, "owner_display_name" to nickname(u)),
        )
    }

    private fun preview(m: JsonObject) = obj(
        "msg_id" to m.s("msg_id"), "seq" to m.l("seq"), "msg_type" to m.i("msg_type"), "text" to previewText(m),
        "sender" to m.o("sender"), "create_time_ms" to m.l("create_time_ms"),
    )

    private fun listItem(s: Session, uid: String): JsonObject {
        val other = s.userIds.firstOrNull { it != uid }?.let { users[it] }
        val self = users[uid]
        val title = if (s.kind == 1 || other == null) "Tara" else nickname(other)
        val avatar = if (s.kind == 1 || other == null) self?.agent?.s("avatar_url") else other.profile.s("avatar_url")
        val last = s.messages.lastOrNull()
        val state = inboxState(s, uid)
        return obj(
            "inbox" to obj("item_id" to s.itemId, "inbox_type" to 1, "sort_time_ms" to s.updateTime, "state" to if (uid in s.hidden) 3 else 1),
            "display" to obj("title" to title, "avatar_urls" to listOfNotNull(avatar), "display_avatar_url" to avatar,
                "preview_text" to last?.let(::previewText), "preview_time_ms" to last?.l("create_time_ms")),
            "create_time_ms" to s.createTime, "update_time_ms" to s.updateTime,
            "chat_state" to obj("session_id" to s.id, "session_kind" to s.kind, "read_seq" to state.l("read_seq"), "last_seq" to s.lastSeq,
                "session_last_seq" to s.lastSeq, "last_msg_id" to last?.s("msg_id"), "last_msg_time_ms" to last?.l("create_time_ms"),
                "unread_count" to state.i("unread_count"), "has_unread" to state.b("has_unread"), "marked_unread" to state.b("marked_unread"),
                "user_msg_count" to state.i("user_msg_count"), "members" to members(s), "preview_messages" to listOfNotNull(last?.let(::preview))),
            "entry_state" to obj("unread_count" to state.i("unread_count"), "has_unread" to state.b("has_unread"), "last_message" to last?.let(::preview)),
        )
    }

    private fun relationship(s: Session): JsonObject? {
        if (s.kind == 1) return null
        val humans = s.messages.filter { it.o("sender")?.i("sender_type") == 1 }.mapNotNull { it.o("sender")?.s("sender_id") }.toSet()
        val stage = when { humans.size >= 2 -> 3; s.messages.isNotEmpty() -> 2; else -> 1 }
        return obj("relation_stage" to stage, "agent_configs" to JsonArray(), "added_address_book" to (humans.size >= 2))
    }

    private fun settings(s: Session, uid: String): JsonObject {
        val other = s.userIds.firstOrNull { it != uid }
        return obj("session_id" to s.id, "black_type" to if (other != null && other in (users[uid]?.blocked ?: emptySet<String>())) 1 else 0,
            "tara_auto_reply_enabled" to (s.autoReply[uid] ?: true))
    }

    private fun session(c: Call, id: String?): Session {
        val s = sessions[id] ?: sessions.values.firstOrNull { it.itemId == id } ?: throw StubError(10004, "session not found")
        if (c.uid !in s.userIds) throw StubError(10004, "session not found")
        return s
    }

    private fun mutualSession(uid: String, targetId: String): Session {
        val target = needUser(targetId)
        return sessions.values.firstOrNull { it.kind == 3 && it.userIds.toSet() == setOf(uid, target.id) }
            ?: Session(newId("s"), 3, listOf(uid, target.id), null, now()).also { sessions[it.id] = it }
    }

    private fun agentSession(uid: String, agentType: Int): Session =
        sessions.values.firstOrNull { it.kind == 1 && it.userIds == listOf(uid) && it.agentType == agentType }
            ?: Session(newId("s"), 1, listOf(uid), agentType, now()).also { sessions[it.id] = it }

    private fun page(s: Session, anchor: Long?, forward: Boolean, limit: Int, includeAnchor: Boolean): JsonObject {
        val candidates = when {
            anchor == null -> s.messages
            forward -> s.messages.filter { (it.l("seq") ?: 0) > anchor || (includeAnchor && it.l("seq") == anchor) }
            else -> s.messages.filter { (it.l("seq") ?: 0) < anchor || (includeAnchor && it.l("seq") == anchor) }
        }
        val selected = if (forward && anchor != null) candidates.take(limit) else candidates.takeLast(limit)
        return obj("messages" to selected, "has_more" to (candidates.size > limit), "session_last_seq" to s.lastSeq)
    }

    private fun appendMessage(s: Session, senderId: String, senderType: Int, msgId: String, type: Int, content: JsonElement?, replyTo: JsonElement?, extra: JsonElement?): JsonObject {
        val time = now()
        val m = obj(
            "session_id" to s.id, "msg_id" to msgId, "seq" to s.lastSeq + 1, "sender" to obj("sender_id" to senderId, "sender_type" to senderType),
            "msg_type" to type, "content" to (content ?: JsonObject()), "reply_to" to replyTo, "create_time_ms" to time, "update_time_ms" to time,
            "status" to 0, "update_version" to 0, "extra" to extra,
        )
        s.messages += m
        s.updateTime = time
        s.hidden.clear()
        if (senderType == 1) s.readSeq[senderId] = s.lastSeq else users[senderId.removePrefix("a")]?.let { s.readSeq[it.id] = s.lastSeq }
        return m
    }

    private fun textMessage(s: Session, senderId: String, senderType: Int, text: String, replyTo: JsonElement? = null) =
        appendMessage(s, senderId, senderType, newMsgId(), 1, obj("text" to obj("text" to text)), replyTo, null).also { pushUpdate(s, it) }

    /** Pushes a conversation update (notice 16) with [message] and each member's list item to every member. */
    /** [m] of [s] changed: its version goes up and the members' devices get it anew. */
    private fun pushChanged(s: Session, m: JsonObject) {
        m.addProperty("update_version", (m.l("update_version") ?: 0) + 1)
        pushUpdate(s, m)
    }

    private fun pushUpdate(s: Session, message: JsonObject?) {
        for (uid in s.userIds) {
            val item = listItem(s, uid)
            pushNotice(uid, 16, obj(
                "event_id" to newId("e"), "event_time_ms" to now(), "push_type" to if (message != null) 1 else 2, "message" to message,
                "list_items" to listOf(item), "inbox" to item.o("inbox"), "inbox_state" to inboxState(s, uid), "session_id" to s.id,
                "relationship_container" to relationship(s),
            ).toString())
        }
    }

    private fun notice(type: Int, body: String) = obj("notice_type" to type, "extras" to JsonObject(), "body" to body, "notice_id" to newId("n"), "send_time_ms" to now())

    private fun pushNotice(uid: String, type: Int, body: String) {
        val notice = notice(type, body)
        users[uid]?.unacked?.add(notice)
        sockets.filter { it.userId == uid }.forEach { it.send(notice.toString()) }
    }

    internal fun socketOpened(socket: StubSocket) = synchronized(lock) { sockets += socket; Unit }
    internal fun socketClosed(socket: StubSocket) = synchronized(lock) { sockets -= socket; Unit }

    /** A text frame from the app: heartbeat (6), ack (8), resend the unacked (9) or send a message (17). */
    internal fun socketMessage(socket: StubSocket, text: String): Unit = synchronized(lock) {
        val frame = parseObject(text)
        val u = users[socket.userId] ?: return
        when (frame.i("notice_type")) {
            6 -> socket.send(obj("notice_type" to 6, "extras" to JsonObject(), "body" to "", "send_time_ms" to now()).toString())
            8 -> {
                val acked = (listOfNotNull(frame.s("notice_id")) +
                    (frame.s("body")?.takeIf { it.startsWith("[") }?.let { com.google.gson.JsonParser.parseString(it).asJsonArray.map { e -> e.asString } } ?: emptyList())).toSet()
                u.unacked.removeAll { it.s("notice_id") in acked }
            }
            9 -> u.unacked.forEach { socket.send(it.toString()) }
            17 -> sendFromSocket(u, parseObject(frame.s("body").orEmpty()))
        }
        Unit
    }

    private fun sendFromSocket(u: User, req: JsonObject) {
        val sessionId = req.s("session_id").orEmpty()
        val msgId = req.s("msg_id").orEmpty()
        val s = sessions[sessionId]?.takeIf { u.id in it.userIds }
        val blocked = s?.userIds?.any { other -> other != u.id && u.id in (users[other]?.blocked ?: emptySet<String>()) } == true
        if (s == null || msgId.isBlank() || blocked) {
            pushNotice(u.id, 18, obj("session_id" to sessionId, "msg_id" to msgId, "retryable" to false,
                "error_info" to obj("code" to 10004, "msg" to if (blocked) "blocked" else "session not found")).toString())
            return
        }
        val existing = s.messages.firstOrNull { it.s("msg_id") == msgId }
        val message = req.o("message") ?: JsonObject()
        val m = existing ?: appendMessage(s, u.id, 1, msgId, message.i("msg_type") ?: message.i("type") ?: 1, message.get("content"),
            message.get("reply_to") ?: message.get("reply"), message.get("extra"))
        pushNotice(u.id, 18, obj("session_id" to s.id, "msg_id" to msgId, "seq" to m.l("seq"), "retryable" to false).toString())
        if (existing == null) pushUpdate(s, m)
        // Asking one's own Tara with TaraNet (superpower 2) turns TaraNet's answers back on.
        val superpower = message.o("extra")?.i("superpower")
        if (s.kind == 1 && superpower == 2) u.taraNetStopped = false
        // My Tara answers what I write to it in its own conversation: with a tarot card for the
        // question when asked with tarot (superpower 1), else in words.
        if (existing == null && s.kind == 1) {
            if (superpower == 1) tarotCard(u, s, m) else textMessage(s, u.agentId, 2, "${nickname(u)}, you said: ${previewText(m)}")
        }
    }

    // region tarot

    /**
     * Tara's tarot card for [asked]: the question and the spread to draw. While no fortune is saved
     * for today it is the day's one card (spread 2, which the app draws as the daily fortune); then
     * the three cards of the general spread (1). The drawn cards come back through card/update.
     */
    private fun tarotCard(u: User, s: Session, asked: JsonObject) {
        val today = java.time.LocalDate.now().toString()
        val tool = obj("tool_type" to 1, "tool_name" to "Tarot", "tool_call_id" to newId("tc"), "tarot_question" to previewText(asked),
            "tarot_spread" to if (u.fortunes.none { it.s("date") == today }) 2 else 1)
        pushUpdate(s, appendMessage(s, u.agentId, 2, newMsgId(), 2, obj("card" to obj("card_id" to newId("card"), "card_type" to 1, "tara_tool" to tool)), null, null))
    }

    // endregion

    // endregion

    // region moments, demands, skills

    private fun image(fileId: String) = obj("img_id" to fileId, "orig_url" to fileUrl(fileId), "thumb_url" to fileUrl(fileId), "width" to 0, "height" to 0)
    private fun fileUrl(fileId: String) = "${baseUrl}files/$fileId"

    private fun visibleMoments(ownerId: String) = moments.filter { it.s("user_id") == ownerId }.sortedByDescending { it.l("create_time") }

    private fun moment(id: String?) = moments.firstOrNull { it.s("moment_id") == id } ?: throw StubError(10004, "moment not found")

    private fun demandJson(u: User) = u.demand ?: obj("demand" to "", "desc" to "", "images" to JsonArray(), "snapshot_id" to "")

    private fun skillCard(u: User) = obj(
        "title" to u.skillCardTitle, "skills" to u.skills.sortedBy { it.i("order") ?: 0 }, "skill_cursor" to "",
        "total" to u.skills.size, "addition_remain_cnt" to (SKILL_LIMIT - u.skills.size).coerceAtLeast(0),
    )

    private fun offset(cursor: String?) = cursor?.toIntOrNull() ?: 0

    private fun <T> pageOf(list: List<T>, cursor: String?, limit: Int): Pair<List<T>, String?> {
        val from = offset(cursor).coerceAtMost(list.size)
        val to = (from + limit).coerceAtMost(list.size)
        return list.subList(from, to) to (if (to < list.size) to.toString() else null)
    }

    private fun others(uid: String) = users.values.filter { it.id != uid && it.id !in users[uid]!!.blocked && uid !in it.blocked }

    private fun feedCard(m: JsonObject): JsonObject {
        val owner = users[m.s("user_id")]!!
        // TaraNet's feed reads the moment's create_time in seconds.
        val moment = m.deepCopy().apply { addProperty("create_time", (m.l("create_time") ?: 0L) / 1000) }
        return obj("moment" to moment, "author_profile" to profileJson(owner), "author_agent" to agentJson(owner))
    }

    private fun feedState(u: User) = listOf(obj(
        "filter" to 0, "last_moment_id" to others(u.id).flatMap { visibleMoments(it.id) }.maxByOrNull { it.l("create_time") ?: 0 }?.s("moment_id"),
    ).apply {
        addProperty("has_new", s("last_moment_id") != null && s("last_moment_id") != u.seenMomentId)
    })

    private fun notification(list: MutableList<JsonObject>, item: JsonObject) {
        list.add(0, item.apply { addProperty("has_unread", true); addProperty("create_time_ms", now()); addProperty("update_time_ms", now()) })
        // The box's home row changed: an inbox change (notice 16, push type 2) to the owner.
        val owner = users.values.firstOrNull { it.interactions === list || it.systemNotifications === list } ?: return
        val box = boxItem(owner, if (list === owner.interactions) 4 else 5) ?: return
        pushNotice(owner.id, 16, obj("event_id" to newId("e"), "event_time_ms" to now(), "push_type" to 2, "list_items" to listOf(box),
            "inbox" to box.o("inbox"), "inbox_state" to obj("unread_count" to box.o("entry_state")?.i("unread_count"), "has_unread" to box.o("entry_state")?.b("has_unread"))).toString())
    }

    /** The home row of the interaction (4) or system notification (5) box of [u], while it holds a notification. */
    private fun boxItem(u: User, type: Int): JsonObject? {
        val list = if (type == 4) u.interactions else u.systemNotifications
        val head = list.firstOrNull() ?: return null
        val unread = list.count { it.b("has_unread") == true }
        val time = head.l("update_time_ms") ?: 0L
        return obj(
            "inbox" to obj("item_id" to "box$type-${u.id}", "inbox_type" to type, "sort_time_ms" to time, "state" to 1),
            "display" to obj("title" to if (type == 4) "Interactions" else "System", "avatar_urls" to JsonArray(), "display_avatar_url" to "",
                "preview_text" to (head.s("text") ?: head.s("content")), "preview_time_ms" to time),
            "create_time_ms" to time, "update_time_ms" to time, "entry_state" to obj("unread_count" to unread, "has_unread" to (unread > 0)),
        )
    }

    // endregion

    // An emoji's picture, a plain placeholder (one solid circle) kept as a file.
    private fun emojiPicture(id: String, rgb: Int, name: String = "$id.png") = fileUrl(id).also {
        val image = java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().run { color = java.awt.Color(rgb); fillOval(8, 8, 80, 80); dispose() }
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        files[id] = Triple(png, "image/png", name)
    }
    private val addFriendEmojiUrl = emojiPicture("emoji-add-friend", 0xFFD66B, "add_friend.png")
    // The emoji panel's emojis; the first two are offered as quick replies too.
    private val emojis = listOf("smile" to "[微笑]", "ok" to "[OK]", "hug" to "[拥抱]", "wave" to "[挥手]").mapIndexed { i, (id, name) ->
        obj("emoji_id" to id, "name" to name, "emoji_url" to emojiPicture("emoji-$id", listOf(0xFFB74D, 0x81C784, 0xF06292, 0x64B5F6)[i]), "quick_reply" to (i < 2))
    }

    private fun frameworkConfig(u: User?) = obj(
        "note_available" to true, "note_signature" to "", "note_emotions" to JsonArray(), "spreads" to JsonArray(),
        "community_available" to true, "novice_guide_status" to u?.finishedGuides?.map { obj("type" to it, "finished" to true) }.orEmpty(),
        "search_by_id_available" to true, "is_v10_user" to false, "tara_net_available" to true, "tara_memory_privacy_url" to "",
        "notice_public_bhv_cnt" to JsonArray(), "referral_available" to true, "tara_num_regex" to "^\\d{5,}$",
        "add_friend_emoji" to obj("emoji_id" to "add_friend", "name" to "[Hi]", "emoji_url" to addFriendEmojiUrl),
        "rsa_public_key" to Base64.getEncoder().encodeToString(keyPair.public.encoded), "teen_mode" to (u?.teenPassword != null),
        // H5 links are admitted for pages of this server, by host name (the app's link rules refuse IP-literal hosts).
        "h5_link_whitelist_regexes" to listOf(baseUrl.replace("127.0.0.1", "localhost") + "\\S*"),
    )

    private fun decryptPassword(encrypted: String?): String = runCatching {
        String(Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keyPair.private) }
            .doFinal(Base64.getDecoder().decode(encrypted)), Charsets.UTF_8)
    }.getOrNull() ?: throw StubError(10001, "bad password")

    private fun upload(c: Call): JsonObject {
        val contentType = c.request.header("content-type").orEmpty()
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw StubError(10001, "not multipart")
        val parts = String(c.request.body, Charsets.ISO_8859_1).split("--$boundary").drop(1).filterNot { it.startsWith("--") }
        val named = parts.associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val type = Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "application/octet-stream"
            name to Triple(part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), type, fileName)
        }
        val file = named.values.firstOrNull { it.third != null } ?: throw StubError(10001, "no file part")
        val id = newId("f")
        val name = named["file_name"]?.first?.toString(Charsets.UTF_8) ?: file.third.orEmpty()
        // A wildcard part type ("image/*", as the app sends) is served as the type the bytes or name show, as a file server does.
        val type = file.second.takeUnless { it.endsWith("/*") }
            ?: java.net.URLConnection.guessContentTypeFromStream(java.io.ByteArrayInputStream(file.first))
            ?: java.net.URLConnection.guessContentTypeFromName(name) ?: file.second
        files[id] = Triple(file.first, type, name)
        return obj("file_id" to id, "file_url" to fileUrl(id), "img" to image(id), "thumb_img_url" to fileUrl(id))
    }

    private val table: Map<String, (Call) -> Any?> = mapOf(
        // login and account
        "/api/user/v1/login/send_sms_code" to { c ->
            val phone = c.body.s("phone_number")?.takeIf { it.isNotBlank() } ?: throw StubError(10001, "phone_number is required")
            smsCodes[phone] = Random.nextInt(100000, 1000000).toString(); null
        },
        "/api/user/v1/login/user_login" to ::login,
        "/api/user/v1/login/user_logout" to { c -> c.request.header("authorization")?.let { tokens.remove(it) }; null },
        "/api/user/v1/login/refresh_token" to { c -> tokens.remove(c.request.header("authorization")); loginData(needUser(c.uid), false) },
        "/api/user/v1/login/unregister" to { c -> dropTokens(c.uid); users.remove(c.uid); null },
        "/api/user/v1/device/activate" to { c ->
            val device = c.request.header("imei") ?: c.body.s("oaid") ?: "unknown"
            val first = device !in devices
            val time = devices.getOrPut(device) { c.body.l("event_time_ms") ?: now() }
            obj("device_id" to device, "first_activation" to first, "activate_time_ms" to time)
        },
        "/api/user/v1/invite_code/verify" to { c ->
            users.values.firstOrNull { it.taraNum == c.body.s("invite_code") } ?: throw StubError(10003, "invalid invite code"); null
        },
        "/api/community/v2/referral/list" to { c ->
            val invited = users.values.filter { it.invitedBy == c.uid }
            obj("referral_infos" to invited.map { obj("invite_code" to needUser(c.uid).taraNum, "user_profile" to profileJson(it), "agent_config" to agentJson(it)) },
                "referral_count" to invited.size, "referral_limit" to REFERRAL_LIMIT)
        },
        // profile and onboarding
        "/api/user/v1/user_profile/update" to { c ->
            val u = needUser(c.uid)
            if (c.body.s("nickname") != null && c.body.s("nickname") != u.profile.s("nickname")) u.profile.addProperty("nickname_update_time", now())
            u.profile.merge(c.body, "gender", "birthday", "avatar_url", "nickname", "signature", "contact_info", "background_url", "demand"); null
        },
        "/api/community/v1/user_info" to { c ->
            val u = c.body.s("target_user_id")?.let(::needUser) ?: c.body.s("agent_id")?.let(::needUser)
                ?: c.body.s("tara_num")?.let { n -> users.values.firstOrNull { it.taraNum == n } ?: throw StubError(10004, "user not found") }
                ?: needUser(c.uid)
            profileResp(u)
        },
        "/api/community/v1/guide/preset/get" to { c ->
            val u = needUser(c.uid)
            val text = u.profile.s("signature") ?: u.demand?.s("demand")
            obj("has_preset" to (text != null), "text" to text, "images" to JsonArray())
        },
        // RemoteDataSource.checkResult reads a success with no data as a failure: answer {}.
        "/api/community/v1/guide/finish" to { c -> c.body.i("novice_guide_type")?.let { needUser(c.uid).finishedGuides += it }; obj() },
        "/api/tara/v1/util/user_profile/parse" to { c ->
            obj("profile" to c.body.strings("file_ids").mapNotNull { files[it]?.let { f -> String(f.first, Charsets.UTF_8).takeIf { f.second.startsWith("text") } ?: f.third } }.joinToString("\n"))
        },
        "/api/community/v1/title/suggestion/update" to { c ->
            val o = suggestion(needUser(c.uid), c.body.s("suggestion_id"))
            o.o("title_suggestion")!!.addProperty("new_title", c.body.s("new_title").orEmpty())
            o.addProperty("update_time", now() / 1000)
            obj("observation" to o)
        },
        "/api/tara/v1/util/file/upload" to ::upload,
        // skills
        "/api/community/v1/user_skill/list" to { c ->
            val u = needUser(c.body.s("target_user_id") ?: c.uid)
            val (items, next) = pageOf(u.skills.sortedBy { it.i("order") ?: 0 }, c.body.s("cursor"), c.body.i("limit") ?: 30)
            obj("skills" to items, "cursor" to (next ?: ""), "has_more" to (next != null), "addition_remain_cnt" to (SKILL_LIMIT - u.skills.size).coerceAtLeast(0))
        },
        "/api/community/v1/user_skill/batch_update" to { c ->
            val u = needUser(c.uid)
            c.body.a("reqs").filter { it.isJsonObject }.map { it.asJsonObject }.forEach { r ->
                val skill = u.skills.firstOrNull { it.s("skill_id") == r.s("skill_id") }
                    ?: obj("skill_id" to (r.s("skill_id")?.takeIf { it.isNotBlank() } ?: newId("k")), "status" to 1, "order" to u.skills.size).also { u.skills += it }
                skill.merge(r, "skill_name", "skill_desc", "status", "order")
                r.s("skill_icon_url")?.let { skill.addProperty("skill_icon", it) }
            }
            // RemoteDataSource.checkResult reads a success with no data as a failure: answer {}.
            obj()
        },
        "/api/community/v1/user_skill/parse" to { c ->
            val names = c.body.s("text").orEmpty().split('\n', ',', '，', '、', ';', '；').map { it.trim() }.filter { it.isNotEmpty() }
            val u = needUser(c.uid)
            val skills = names.mapIndexed { i, n -> obj("skill_id" to newId("k"), "skill_name" to n, "status" to 1, "is_new" to true, "order" to u.skills.size + i) }
            // Onboarding's parse makes the account's skill card from what the user told it; an async
            // parse (the add-skill page's) adds what it made to the card at once and, once its answer
            // (the record the app waits on) is out, tells the user's devices it is done (notice 5,
            // status 3: success).
            val recordId = newId("r")
            if (c.body.b("from_novice_guide") == true || c.body.b("async") == true) u.skills += skills
            if (c.body.b("async") == true) thread(isDaemon = true) {
                Thread.sleep(PARSE_MS)
                synchronized(lock) { pushNotice(u.id, 5, obj("record_id" to recordId, "status" to 3).toString()) }
            }
            obj("title" to u.skillCardTitle, "skills" to skills, "record_id" to recordId)
        },
        "/api/community/v1/user_skill/suggestion/update" to { c ->
            val o = suggestion(needUser(c.uid), c.body.s("suggestion_id"))
            val skill = o.o("skill_suggestion")!!.o("new_skill") ?: JsonObject().also { o.o("skill_suggestion")!!.add("new_skill", it) }
            skill.merge(c.body, "skill_name", "skill_desc")
            c.body.s("skill_icon_url")?.let { skill.addProperty("skill_icon", it) }
            o.addProperty("update_time", now() / 1000)
            obj("observation" to o)
        },
        "/api/community/v1/user_skill_icon/list" to { c ->
            val icons = needUser(c.uid).skills.mapNotNull { it.s("skill_icon") }.distinct()
            obj("cursor" to "", "icon_category" to if (icons.isEmpty()) emptyList() else listOf(obj("category" to "used", "icons" to icons)), "has_more" to false)
        },
        "/api/community/v1/skill_card/get" to { c -> obj("skill_card" to skillCard(needUser(c.body.s("target_user_id") ?: c.uid))) },
        "/api/community/v1/skill_card/update" to { c -> needUser(c.uid).skillCardTitle = c.body.s("title").orEmpty(); null },
        // demands and tasks
        // The app asks for its own demand with an empty target_user_id.
        "/api/community/v1/user_demand/get" to { c -> obj("user_demand" to demandJson(needUser(c.body.s("target_user_id")?.ifBlank { null } ?: c.uid))) },
        "/api/community/v1/user_demand/update" to { c ->
            val u = needUser(c.uid)
            val images = c.body.strings("file_ids").map(::image)
            u.demand = obj("demand" to c.body.s("demand").orEmpty(), "desc" to c.body.s("desc").orEmpty(),
                "images" to if (c.body.has("file_ids")) images else (u.demand?.get("images") ?: JsonArray()),
                "prompt" to c.body.s("prompt"), "snapshot_id" to newId("d"), "update_time_ms" to now())
            // The others' demand feeds (notice 14) and Tara help rows change.
            others(u.id).forEach { o -> pushNotice(o.id, 14, ""); pushInbox(o, helpItem(o)) }
            null
        },
        "/api/community/v1/user_profile/recommend_demands" to { c ->
            val demands = others(c.uid).mapNotNull { it.demand?.takeIf { d -> !d.s("demand").isNullOrBlank() } }
            // The publisher's "try saying it like this": the demands that others published, whole.
            obj("recommend_demands" to demands.map { it.s("demand") },
                "templates" to demands.map { obj("demand" to it.s("demand"), "desc" to it.s("desc").orEmpty(), "prompt" to it.s("prompt").orEmpty()) })
        },
        "/api/community/v1/recommend/demand_feed" to { c ->
            val all = demandCards(needUser(c.uid))
            val cards = all.take(c.body.i("limit") ?: 10)
            obj("cards" to cards, "remaining_count" to all.size - cards.size, "has_more" to (all.size > cards.size), "unread_cnt" to cards.size)
        },
        "/api/tara/v1/agent_task/create" to { c ->
            val id = newId("t")
            tasks[id] = obj("task_id" to id, "user_id" to c.uid, "chat_user_id" to c.body.s("chat_user_id"), "agent_id" to c.body.s("agent_id"),
                "content" to (c.body.s("chat_content") ?: c.body.s("question") ?: ""), "status" to 1, "role" to c.body.s("role"))
            obj("task_id" to id, "msg_id" to (c.body.s("msg_id") ?: newId("m")))
        },
        "/api/tara/v1/agent_task/update" to { c ->
            val t = tasks[c.body.s("task_id")]?.takeIf { it.s("user_id") == c.uid } ?: throw StubError(10004, "task not found")
            t.merge(c.body, "content", "status"); null
        },
        "/api/tara/v1/agent_task/update_mode" to { c ->
            taskModes["${c.uid}/${c.body.s("agent_id")}/${c.body.s("chat_user_id")}"] = c.body.i("task_mode") ?: 1; null
        },
        "/api/tara/v1/agent_task/get" to { c ->
            val t = tasks[c.body.s("task_id")]?.takeIf { it.s("user_id") == c.uid }
            obj("agent_task" to t, "task_mode" to (taskModes["${c.uid}/${t?.s("agent_id")}/${t?.s("chat_user_id")}"] ?: 1), "role" to t?.s("role"))
        },
        "/api/tara/v1/agent_task/get_last" to { c ->
            val t = tasks.values.lastOrNull { it.s("user_id") == c.uid && it.s("agent_id") == c.body.s("agent_id") && it.s("chat_user_id") == c.body.s("chat_user_id") }
            obj("agent_task" to t, "task_mode" to (taskModes["${c.uid}/${c.body.s("agent_id")}/${c.body.s("chat_user_id")}"] ?: 1), "role" to t?.s("role"))
        },
        // agent config
        "/api/tara/v1/agent_config/get" to { c -> obj("agent_config" to agentJson(needUser(c.uid))) },
        "/api/tara/v1/agent_config/update" to { c ->
            needUser(c.uid).agent.merge(c.body, "orig_avatar_url", "avatar_url", "color", "intro_prompt", "question_prompt", "answer_prompt", "demand_prompt"); null
        },
        "/api/community/v1/agent_config/options" to { c ->
            val used = users.values.mapNotNull { it.agent.s("avatar_url") }.distinct()
            val colors = users.values.mapNotNull { it.agent.o("color") }.distinctBy { it.toString() }
            obj("avatar_urls" to used, "colors" to colors, "rec_avatar_url" to used.firstOrNull(), "rec_color" to colors.firstOrNull())
        },
        // chat with Tara
        "/api/tara/v1/chat/remain_entitlement" to { c ->
            val sent = sessions.values.filter { it.kind == 1 && c.uid in it.userIds }.sumOf { s -> s.messages.count { it.o("sender")?.s("sender_id") == c.uid } }
            val types = c.body.a("entitlement_type").map { it.asInt }.ifEmpty { listOf(1, 4) }
            obj("remain_entitlement" to types.map { t ->
                obj("type" to t, "count" to if (t == 1) (DAILY_QUOTA - sent).coerceAtLeast(0) else DAILY_QUOTA, "expire_time" to 0L, "expire_duration" to 0L, "status" to 1, "source" to 1)
            })
        },
        "/api/tara/v1/chat/quick_reply" to { c ->
            obj("options" to sessions.values.filter { c.uid in it.userIds }.flatMap { it.messages }
                .filter { it.o("sender")?.s("sender_id") == c.uid && it.i("msg_type") == 1 }.map(::previewText).filter { it.isNotBlank() }.distinct().takeLast(3))
        },
        "/api/tara/v1/chat/status" to { c ->
            val running = tasks.values.lastOrNull { it.s("agent_id") == c.body.s("agent_id") && it.i("status") == 1 }
            obj("status" to if (running != null) 1 else 0, "update_time_ms" to now(), "text" to running?.s("content"))
        },
        "/api/tara/v1/chat/generate_msg_id" to { c -> obj("msg_id" to List(c.body.i("request_cnt") ?: 20) { newId("m") }) },
        "/api/tara/v1/chat/history" to { c ->
            val all = needUser(c.uid).chat
            val at = all.indexOfFirst { it.s("msg_id") == c.body.s("last_msg_id") }
            val toRecent = at >= 0 && c.body.b("to_recent") == true
            val page = when {
                at < 0 -> all.takeLast(HISTORY_PAGE)
                toRecent -> all.drop(at + 1).take(HISTORY_PAGE)
                else -> all.take(at).takeLast(HISTORY_PAGE)
            }
            val hasMore = if (toRecent) at + 1 + page.size < all.size else page.isNotEmpty() && all.indexOf(page.first()) > 0
            obj("history" to page, "cursor" to (page.firstOrNull()?.s("msg_id") ?: ""), "has_more" to hasMore)
        },
        "/api/tara/v1/meta_config/emoji" to { _ -> obj("emojis" to emojis) },
        "/api/tara/v1/tara_net/forward_answer" to { c ->
            val card = sessions.values.filter { it.kind == 1 && c.uid in it.userIds }.flatMap { it.messages }
                .lastOrNull { m -> answersOf(m)?.any { it.asJsonObject.s("answer_id") == c.body.s("answer_id") } == true } ?: throw StubError(10004, "answer not found")
            val (s, _) = forwardAnswer(c.uid, card, c.body.s("answer_id"), c.body.b("direct_chat") == true)
            obj("chat_msg" to s.messages.takeLast(1), "session_id" to s.id)
        },
        // Stopping TaraNet: no more answers are made for this user until they ask their Tara with TaraNet again.
        "/api/tara/v1/tara_net/stop" to { c ->
            tasks.values.filter { it.s("user_id") == c.uid && it.s("agent_id") == c.body.s("agent_id") }.forEach { it.addProperty("status", 2) }
            needUser(c.uid).taraNetStopped = true; null
        },
        "/api/community/v1/conversation/tara_net/answer/forward" to { c ->
            val source = session(c, c.body.s("source_session_id"))
            val card = source.messages.firstOrNull { it.s("msg_id") == c.body.s("source_msg_id") } ?: throw StubError(10004, "message not found")
            val (s, already) = forwardAnswer(c.uid, card, c.body.s("answer_id"), c.body.b("direct_chat") == true)
            obj("conversation" to listItem(s, c.uid), "message_page" to page(s, null, false, c.body.i("message_limit") ?: 20, false),
                "source_message" to card, "relationship_container" to relationship(s), "already_forwarded" to already)
        },
        // conversations
        "/api/community/v1/im/session/config" to { c ->
            val target = c.body.s("target_user_id") ?: c.body.s("session_id")?.let { session(c, it).userIds.firstOrNull { u -> u != c.uid } }
            obj("is_black" to (target != null && target in needUser(c.uid).blocked))
        },
        "/api/community/v1/conversation/home" to { c ->
            agentSession(c.uid, 2) // every account has its own Tara's conversation, with or without messages
            val all = sessions.values.filter { c.uid in it.userIds && c.uid !in it.hidden && (it.messages.isNotEmpty() || it.kind == 1) }.sortedByDescending { it.updateTime }
            val (items, next) = pageOf(all, c.body.s("cursor"), c.body.i("limit") ?: 20)
            val boxes = if (c.body.s("cursor").isNullOrEmpty()) listOfNotNull(boxItem(needUser(c.uid), 4), boxItem(needUser(c.uid), 5),
                helpItem(needUser(c.uid)), fortuneItem(needUser(c.uid))) else emptyList()
            obj("items" to boxes + items.map { listItem(it, c.uid) }, "next_cursor" to next, "has_more" to (next != null))
        },
        "/api/community/v1/conversation/box/items" to { c ->
            val all = sessions.values.filter { c.uid in it.userIds && it.itemId == c.body.s("box_item_id") }
            obj("items" to all.map { listItem(it, c.uid) }, "has_more" to false)
        },
        "/api/community/v1/conversation/enter" to { c ->
            val spec = c.body.o("open_spec")
            val s = when {
                c.body.s("session_id") != null -> session(c, c.body.s("session_id"))
                spec?.i("session_kind") == 1 -> agentSession(c.uid, spec.i("agent_type") ?: 2).also { s ->
                    // Tara opens a new conversation with a card to publish the first status while the user has none.
                    if (s.messages.isEmpty() && visibleMoments(c.uid).isEmpty()) appendMessage(s, needUser(c.uid).agentId, 2, newMsgId(), 2,
                        obj("card" to obj("card_id" to newId("card"), "card_type" to 2, "tara_action" to obj("text" to "发布你的首条状态", "action_type" to 1))), null, null)
                }
                spec != null -> mutualSession(c.uid, spec.s("target_user_id") ?: throw StubError(10001, "target_user_id is required"))
                else -> throw StubError(10001, "session_id or open_spec is required")
            }
            obj("conversation" to listItem(s, c.uid), "message_page" to page(s, null, false, c.body.i("message_limit") ?: 20, false),
                "relationship_container" to relationship(s), "settings" to settings(s, c.uid))
        },
        "/api/community/v1/conversation/message/list" to { c ->
            val s = session(c, c.body.s("session_id"))
            obj("page" to page(s, c.body.l("anchor_seq"), c.body.i("direction") == 2, c.body.i("limit") ?: 20, c.body.b("include_anchor") == true))
        },
        "/api/community/v1/conversation/message/generate_ids" to { c -> obj("msg_ids" to List(c.body.i("count") ?: 1) { newMsgId() }) },
        "/api/community/v1/conversation/read" to { c ->
            c.body.s("item_id")?.takeIf { it.startsWith("help-") || it.startsWith("fortune-") }?.let { item ->
                if (item.startsWith("help-")) needUser(c.uid).let { u -> u.seenCards += demandCards(u).mapNotNull { it.s("card_id") } }
                return@to obj("inbox_state" to obj("read_seq" to 0L, "unread_count" to 0, "has_unread" to false, "marked_unread" to false))
            }
            c.body.s("item_id")?.takeIf { it.startsWith("box") }?.let { item ->
                val u = needUser(c.uid)
                (if (item.startsWith("box4")) u.interactions else u.systemNotifications).forEach { it.addProperty("has_unread", false) }
                return@to obj("inbox_state" to obj("read_seq" to 0L, "unread_count" to 0, "has_unread" to false, "marked_unread" to false))
            }
            val s = session(c, c.body.s("session_id") ?: c.body.s("item_id"))
            s.readSeq[c.uid] = maxOf(s.readSeq[c.uid] ?: 0, c.body.l("read_seq") ?: s.lastSeq)
            s.markedUnread -= c.uid
            obj("inbox_state" to inboxState(s, c.uid))
        },
        "/api/community/v1/conversation/unread" to { c ->
            val s = session(c, c.body.s("session_id") ?: c.body.s("item_id"))
            s.markedUnread += c.uid
            obj("inbox_state" to inboxState(s, c.uid), "inbox" to listItem(s, c.uid).o("inbox"))
        },
        "/api/community/v1/conversation/inbox/action" to { c ->
            val s = session(c, c.body.s("session_id") ?: c.body.s("item_id"))
            s.hidden += c.uid
            obj("inbox_state" to inboxState(s, c.uid), "inbox" to listItem(s, c.uid).o("inbox"))
        },
        "/api/community/v1/conversation/settings/get" to { c -> obj("settings" to settings(session(c, c.body.s("session_id")), c.uid)) },
        "/api/community/v1/conversation/settings/update" to { c ->
            val s = session(c, c.body.s("session_id"))
            val other = s.userIds.firstOrNull { it != c.uid }
            c.body.b("black_target_user")?.let { black -> if (other != null) needUser(c.uid).blocked.apply { if (black) add(other) else remove(other) } }
            c.body.b("tara_auto_reply_enabled")?.let { s.autoReply[c.uid] = it }
            obj("settings" to settings(s, c.uid))
        },
        "/api/community/v1/conversation/message/recall" to { c ->
            val s = session(c, c.body.s("session_id"))
            val m = s.messages.firstOrNull { it.s("msg_id") == c.body.s("msg_id") && it.o("sender")?.s("sender_id") == c.uid }
                ?: throw StubError(10004, "message not found")
            m.addProperty("status", 3)
            m.addProperty("update_time_ms", now())
            pushChanged(s, m)
            obj("message" to m)
        },
        "/api/community/v1/conversation/message/card/update" to { c ->
            val s = session(c, c.body.s("session_id"))
            val m = s.messages.firstOrNull { it.s("msg_id") == c.body.s("msg_id") } ?: throw StubError(10004, "message not found")
            val card = m.o("content")?.o("card") ?: throw StubError(10001, "not a card message")
            c.body.o("card")?.let { card.merge(it) }
            pushChanged(s, m)
            obj("message" to m)
        },
        "/api/community/v1/conversation/share" to { c ->
            val target = c.body.a("targets").firstOrNull()?.asJsonObject?.s("entry_id") ?: throw StubError(10001, "targets is required")
            val s = mutualSession(c.uid, target)
            val sent = mutableListOf<JsonObject>()
            // A shared user (entry type 5) comes with their profile and Tara, as the card draws them.
            val entryId = c.body.strings("entry_ids").firstOrNull()
            val sharedUser = user(entryId)?.takeIf { c.body.i("entry_type") == 5 }
            if (c.body.has("entry_type")) sent += appendMessage(s, c.uid, 1, newMsgId(), 2, obj("card" to obj("card_type" to c.body.i("entry_type"),
                "card_id" to newId("card"), "share" to obj("entry_type" to c.body.i("entry_type"), "entry_ids" to c.body.get("entry_ids"), "entry_id" to entryId,
                    "profile" to sharedUser?.let(::profileJson), "agent_config" to sharedUser?.let(::agentJson)))), null, null)
            c.body.s("link")?.let { sent += appendMessage(s, c.uid, 1, newMsgId(), 1, obj("text" to obj("text" to it)), null, null) }
            c.body.s("note")?.takeIf { it.isNotBlank() }?.let { sent += appendMessage(s, c.uid, 1, newMsgId(), 1, obj("text" to obj("text" to it)), null, null) }
            sent.forEach { pushUpdate(s, it) }
            obj("messages" to sent)
        },
        "/api/community/v1/conversation/search" to { c ->
            val keyword = c.body.s("keyword").orEmpty()
            val scoped = sessions.values.filter { c.uid in it.userIds && (c.body.s("session_id") == null || it.id == c.body.s("session_id")) }
            val hits = scoped.flatMap { it.messages }.filter { keyword.isNotEmpty() && previewText(it).contains(keyword, ignoreCase = true) }.map { m ->
                val start = previewText(m).indexOf(keyword, ignoreCase = true)
                obj("message" to m, "snippet" to previewText(m), "match_ranges" to listOf(obj("start" to start, "end" to start + keyword.length)))
            }
            val (items, next) = pageOf(hits, c.body.s("cursor"), c.body.i("limit") ?: 20)
            // All (1) and Conversations (3) also group the hits by conversation (group_type 2, item_type 2).
            val groups = if (c.body.i("scope") != 1 && c.body.i("scope") != 3) emptyList() else listOf(obj("group_type" to 2, "title" to "Conversations", "has_more" to false,
                "items" to scoped.mapNotNull { s ->
                    val own = hits.filter { it.o("message")?.s("session_id") == s.id }
                    if (own.isEmpty()) null else obj("item_type" to 2, "conversation" to obj("list_item" to listItem(s, c.uid).apply {
                        o("display")?.takeIf { !it.has("display_avatar_url") }?.addProperty("display_avatar_url", "")
                    }, "matched_message_count" to own.size, "preview_hit" to own.first()))
                }))
            obj("groups" to groups, "message_hits" to items, "next_cursor" to next, "has_more" to (next != null))
        },
        // notifications
        "/api/community/v1/notification/system/list" to { c ->
            val (items, next) = pageOf(needUser(c.uid).systemNotifications, c.body.s("cursor"), c.body.i("limit") ?: 20)
            obj("items" to items.map { it.deepCopy().also { _ -> it.addProperty("has_unread", false) } }, "has_more" to (next != null), "next_cursor" to next)
        },
        "/api/community/v1/notification/interaction/list" to { c ->
            val (items, next) = pageOf(needUser(c.uid).interactions, c.body.s("cursor"), c.body.i("limit") ?: 20)
            obj("items" to items.map { it.deepCopy().also { _ -> it.addProperty("has_unread", false) } }, "has_more" to (next != null), "next_cursor" to next)
        },
        "/api/notice/v1/system/notice/unack" to { c ->
            val all = needUser(c.uid).unacked
            obj("notices" to all.take(c.body.i("limit") ?: 50), "has_more" to (all.size > (c.body.i("limit") ?: 50)))
        },
        // discover (next_recommend_time in epoch seconds, as the countdown reads it)
        "/api/community/v1/recommend/user_item" to { c ->
            obj("recommend_interval" to 0L, "next_recommend_time" to now() / 1000, "users" to others(c.uid).map { o ->
                val list = visibleMoments(o.id)
                obj("user_profile" to profileJson(o), "agent_config" to agentJson(o), "moments" to list.take(MOMENT_PAGE), "moment_cursor" to if (list.size > MOMENT_PAGE) "$MOMENT_PAGE" else "",
                    "im_user_id" to o.id, "moment_has_more" to (list.size > MOMENT_PAGE), "skill_card" to skillCard(o), "can_auto_connect" to true,
                    "batch_id" to newId("b"), "user_demand" to o.demand, "rec_reason" to o.demand?.s("demand"))
            })
        },
        "/api/community/v1/auto_connect/accept" to { c ->
            val run = runs[c.body.s("run_id")]?.takeIf { it.userId == c.uid } ?: throw StubError(10004, "run not found")
            val s = mutualSession(run.userId, run.targetId)
            textMessage(s, needUser(c.uid).agentId, 2, c.body.o("draft")?.s("msg") ?: run.draft); null
        },
        "/api/community/v1/auto_connect/stop" to { c -> runs[c.body.s("run_id")]?.takeIf { it.userId == c.uid }?.stopped = true; null },
        // moments
        "/api/community/v1/moment/create" to { c ->
            val id = newId("mo")
            moments += obj("moment_id" to id, "user_id" to c.uid, "status" to (c.body.i("status") ?: 1), "create_time" to now(), "update_time" to now(),
                "state" to c.body.o("state"), "images" to c.body.strings("file_ids").map(::image), "text" to c.body.s("text"), "top_weight" to 0,
                "interaction_status" to JsonObject())
            osMade(needUser(c.uid), moments.last())
            obj("moment_id" to id)
        },
        // A deleted moment is still read, with its status deleted (3).
        "/api/community/v1/moment/get" to { c -> obj("moment" to (deletedMoments.firstOrNull { it.s("moment_id") == c.body.s("moment_id") } ?: moment(c.body.s("moment_id")))) },
        "/api/community/v1/moment/refresh" to { c ->
            val asked = c.body.o("moments")?.entrySet().orEmpty().associate { it.key to it.value.asLong }
            obj("moments" to moments.filter { m -> asked[m.s("moment_id")]?.let { (m.l("update_time") ?: 0) > it } == true }.associateBy { it.s("moment_id") }, "refresh_time" to now())
        },
        "/api/community/v1/moment/update" to { c ->
            val m = moment(c.body.s("moment_id")).takeIf { it.s("user_id") == c.uid } ?: throw StubError(10004, "moment not found")
            m.merge(c.body, "state", "text", "status")
            if (c.body.has("file_ids")) m.add("images", j(c.body.strings("file_ids").map(::image)))
            c.body.b("is_top")?.let { m.addProperty("top_weight", if (it) 1 else 0) }
            m.addProperty("update_time", now()); null
        },
        "/api/community/v1/moment/list" to { c ->
            val owner = needUser(c.body.s("target_user_id")?.takeIf { it.isNotEmpty() } ?: c.uid)
            val (items, next) = pageOf(visibleMoments(owner.id).sortedByDescending { it.i("top_weight") ?: 0 }, c.body.s("cursor"), c.body.i("limit") ?: 20)
            obj("user_profile" to profileJson(owner), "agent_config" to agentJson(owner), "cursor" to (next ?: ""), "has_more" to (next != null), "moments" to items,
                "black_type" to if (owner.id in needUser(c.uid).blocked) 1 else 0,
                "relationship_container" to sessions.values.firstOrNull { it.kind == 3 && it.userIds.toSet() == setOf(c.uid, owner.id) }?.let(::relationship))
        },
        // RemoteDataSource.checkResult reads a success with no data as a failure: answer {}.
        "/api/community/v1/moment/delete" to { c ->
            moments.filter { it.s("moment_id") == c.body.s("moment_id") && it.s("user_id") == c.uid }.forEach { moments -= it; deletedMoments += it.apply { addProperty("status", 3) } }; obj()
        },
        "/api/community/v1/moment/state/list_option" to { c ->
            val states = moments.mapNotNull { it.o("state") }.distinctBy { it.s("desc") }
            obj("recently_use" to visibleMoments(c.uid).mapNotNull { it.o("state") }.distinctBy { it.s("desc") }.take(5),
                "options" to if (states.isEmpty()) emptyList() else listOf(obj("category" to "", "options" to states)),
                "default_emoji_url" to (states.firstOrNull()?.s("emoji_url") ?: ""))
        },
        "/api/community/v1/moment/dispatch_tara" to { c ->
            val m = moment(c.body.s("moment_id"))
            val s = mutualSession(c.uid, c.body.s("target_user_id") ?: m.s("user_id").orEmpty())
            val me = needUser(c.uid)
            // The feed's button sends no text of its own (or an empty one): the Tara writes its draft.
            val message = textMessage(s, me.agentId, 2, c.body.s("text")?.takeIf { it.isNotBlank() } ?: draftFor(needUser(m.s("user_id"))),
                obj("target_entry_type" to 10, "target_id" to m.s("moment_id"), "preview_text" to m.s("text")))
            users[m.s("user_id")]?.let { taraNetAnswer(it, me, previewText(message)) }
            users[m.s("user_id")]?.takeIf { it.id != c.uid }?.let { owner ->
                notification(owner.interactions, obj("interaction_id" to newId("i"), "interaction_type" to 2, "text" to previewText(message),
                    "actor" to obj("user_id" to me.id, "nickname" to nickname(me), "avatar_url" to me.profile.s("avatar_url")),
                    "target" to obj("entry_type" to 10, "entry_id" to m.s("moment_id"))))
            }
            obj("session_id" to s.id, "messages" to listOf(message))
        },
        "/api/community/v1/moment_feed/list" to { c ->
            val all = others(c.uid).flatMap { visibleMoments(it.id) }.sortedByDescending { it.l("create_time") }
            val (items, next) = pageOf(all, c.body.s("cursor"), FEED_PAGE)
            obj("cards" to items.map(::feedCard), "cursor" to next, "has_more" to (next != null))
        },
        "/api/community/v1/moment_feed/state" to { c -> obj("states" to feedState(needUser(c.uid))) },
        "/api/community/v1/moment_feed/seen/mark" to { c -> needUser(c.uid).also { it.seenMomentId = c.body.s("seen_moment_id") }.let { obj("states" to feedState(it)) } },
        "/api/community/v1/skylight/operate" to { c -> needUser(c.body.s("target_user_id")).let { needUser(c.uid).blocked += it.id }; null },
        // OS and observations (times in seconds, as their readers take them)
        "/api/tara/v1/os/list" to { c ->
            val u = needUser(c.uid)
            val all = osList(u)
            val (items, next) = pageOf(all, c.body.s("cursor")?.ifEmpty { null }, MOMENT_PAGE)
            val lastOpen = u.osOpenTime
            if (c.body.s("cursor").isNullOrEmpty()) u.osOpenTime = now() / 1000
            obj("os_list" to items, "cursor" to (next ?: ""), "has_more" to (next != null), "has_unread" to all.any { (it.l("os_time") ?: 0) > lastOpen }, "last_open_time" to lastOpen)
        },
        "/api/community/v1/obs/list" to { c ->
            val u = needUser(c.uid)
            observe(u)
            val (items, next) = pageOf(u.observations.asReversed(), c.body.s("cursor")?.ifEmpty { null }, c.body.i("limit") ?: 20)
            val unread = u.observations.size - u.observationsSeen
            u.observationsSeen = u.observations.size
            obj("observations" to items, "cursor" to (next ?: ""), "has_more" to (next != null), "unread_cnt" to unread)
        },
        // Ignore (1) or confirm (2) a suggestion; a confirmed one changes the user's skills or title.
        "/api/community/v1/obs/operate" to { c ->
            val u = needUser(c.uid)
            val o = u.observations.firstOrNull { it.s("obs_id") == c.body.s("obs_id") } ?: throw StubError(10004, "observation not found")
            if (o.i("status") == 1 && c.body.i("op") == 2) {
                o.o("title_suggestion")?.let { u.skillCardTitle = it.s("new_title").orEmpty() }
                o.o("skill_suggestion")?.o("new_skill")?.let { skill ->
                    u.skills += obj("skill_id" to newId("k"), "status" to 1, "order" to u.skills.size).merge(skill, "skill_name", "skill_desc", "skill_icon")
                }
            }
            if (o.i("status") == 1) o.addProperty("status", if (c.body.i("op") == 2) 2 else 3)
            o.addProperty("update_time", now() / 1000)
            obj()
        },
        // QR codes
        // The code is a link of the form the scanner reads (QrTokenParser): https, a social.example host, one qr_token.
        "/api/community/v1/user_qr_code/get_or_create" to { c ->
            val u = needUser(c.uid)
            val token = u.qrToken ?: newId("qr").also { u.qrToken = it }
            obj("url" to "https://social.example/u?qr_token=$token", "expires_at" to now() / 1000 + 86_400)
        },
        "/api/community/v1/user_qr_code/resolve" to { c ->
            val token = c.body.s("token").orEmpty()
            val u = users.values.firstOrNull { it.qrToken == token }
            obj("state" to if (u != null) 1 else 2, "user_info" to u?.let(::profileResp))
        },
        // reports, feedback, teen mode
        "/api/community/v1/report/options" to { _ -> obj("report_options" to REPORT_TYPES.map { (type, desc) -> obj("report_type" to type, "report_desc" to desc) }) },
        "/api/community/v1/report/submit" to { c ->
            val id = newId("rp")
            reports += obj("kind" to "report", "report_id" to id, "user_id" to c.uid).merge(c.body)
            notification(needUser(c.uid).systemNotifications, obj("notification_id" to newId("sn"), "content" to "Report $id received"))
            obj("report_id" to id, "report_toast" to "Report $id received")
        },
        "/api/tara/v1/feedback/feedback" to { c -> reports += obj("kind" to "feedback", "user_id" to c.uid).merge(c.body); null },
        // The teen mode calls read a success with no data as a failure (RemoteDataSource.checkResult): answer {}.
        "/api/community/v1/teen_mode/enable" to { c -> needUser(c.uid).teenPassword = decryptPassword(c.body.s("encrypted_password")); obj() },
        "/api/community/v1/teen_mode/exit" to { c ->
            val u = needUser(c.uid)
            if (u.teenPassword != decryptPassword(c.body.s("encrypted_password"))) throw StubError(10001, "wrong password")
            u.teenPassword = null; obj()
        },
        // analytics (TrackApi shares behavior/report)
        "/api/community/v1/behavior/report" to { c ->
            reports += obj("kind" to "behavior", "user_id" to c.userId).merge(c.body)
            // Black (16) / CancelBlack (17) of a user (entry type 5) block or unblock them, as the chat settings ask.
            val blocker = user(c.userId)
            if (blocker != null && c.body.i("entry_type") == 5) c.body.strings("entry_ids").mapNotNull { user(it)?.id }.forEach { id ->
                when (c.body.i("behavior_type")) { 16 -> blocker.blocked += id; 17 -> blocker.blocked -= id }
            }
            // A demand card of the Tara help box (entry type 13) that was sent (21) or skipped (20) leaves the box.
            if (blocker != null && c.body.i("entry_type") == 13 && c.body.i("behavior_type") in setOf(20, 21)) demandCardActed(blocker, c.body.i("behavior_type") == 21, c.body.strings("entry_ids"))
            null
        },
        "/api/community/v1/statistic/report" to { c -> reports += obj("kind" to "statistic", "user_id" to c.userId).merge(c.body); null },
        "/api/tara/v1/user_status/report" to { c -> reports += obj("kind" to "user_status", "user_id" to c.userId).merge(c.body); null },
        // app framework config
        "/api/community/v1/meta_config/app_framework" to { c -> frameworkConfig(user(c.userId)) },
        // tarot (LuckyApi)
        "/api/tara/v1/daily_fortune/save" to { c ->
            val u = needUser(c.uid)
            val fortune = c.body.o("daily_fortune") ?: throw StubError(10001, "daily_fortune is required")
            val id = newId("df")
            // Each card gets the day's golden sentence, from the card that was drawn.
            fortune.a("tarot_cards").filter { it.isJsonObject }.map { it.asJsonObject }.forEach { card ->
                card.addProperty("daily_fortune_golden_sen", "${fortune.s("date")}: ${card.s("name")} (${if (card.i("direction") == 2) "reversed" else "upright"})")
            }
            u.fortunes.removeAll { it.s("date") == fortune.s("date") }
            u.fortunes += fortune.deepCopy().apply {
                addProperty("daily_fortune_id", id); addProperty("create_time", now())
                // Each question starts unexplained; explain fills one in.
                add("explain", j(QUESTION_TYPES.map { (type, name) -> obj("question_type" to type, "explain" to "", "question_name" to name, "explain_title" to name) }))
            }
            pushInbox(u, fortuneItem(u))
            obj("daily_fortune_id" to id, "tarot_cards" to (fortune.get("tarot_cards") ?: JsonArray()))
        },
        "/api/tara/v1/daily_fortune/explain" to { c ->
            val fortune = needUser(c.uid).fortunes.firstOrNull { it.s("date") == c.body.s("date") } ?: throw StubError(10004, "no fortune for this date")
            val text = fortune.a("tarot_cards").filter { it.isJsonObject }.joinToString("\n") { card ->
                val o = card.asJsonObject
                "${o.s("name")} (${if (o.i("direction") == 2) "reversed" else "upright"})" + (o.s("daily_fortune_explain")?.let { ": $it" } ?: "")
            }
            fortune.a("explain").map { it.asJsonObject }.firstOrNull { it.i("question_type") == c.body.i("question_type") }
                ?.let { e -> e.addProperty("explain", "${e.s("question_name")}: $text") }
            obj("explain" to text)
        },
        "/api/tara/v1/daily_fortune/search" to { c ->
            val lower = c.body.s("lower_date").orEmpty()
            val upper = c.body.s("upper_date").orEmpty()
            obj("daily_fortunes" to needUser(c.uid).fortunes.filter { (it.s("date") ?: "") in lower..upper })
        },
        // legacy chat module template remnants (GET)
        "/banner/json" to { _ -> JsonArray() },
        "/article/top/json" to { _ -> JsonArray() },
    )

    private fun draftFor(target: User): String =
        target.demand?.s("demand")?.takeIf { it.isNotBlank() }?.let { "Hi ${nickname(target)}, about \"$it\"" }
            ?: visibleMoments(target.id).firstOrNull()?.s("text")?.let { "Hi ${nickname(target)}, I saw \"$it\"" }
            ?: "Hi ${nickname(target)}"

    // region Tara help, daily fortune, TaraNet answers, OS and observations

    /** A home row that is not a conversation, in the shape of [boxItem]. */
    private fun inboxRow(itemId: String, type: Int, title: String, preview: String?, avatar: String?, time: Long, unread: Int) = obj(
        "inbox" to obj("item_id" to itemId, "inbox_type" to type, "sort_time_ms" to time, "state" to 1),
        "display" to obj("title" to title, "avatar_urls" to listOfNotNull(avatar), "display_avatar_url" to avatar.orEmpty(), "preview_text" to preview, "preview_time_ms" to time),
        "create_time_ms" to time, "update_time_ms" to time, "entry_state" to obj("unread_count" to unread, "has_unread" to (unread > 0)),
    )

    /** An inbox change (notice 16, push type 2) of a home row that is not a conversation. */
    private fun pushInbox(u: User, item: JsonObject?) {
        if (item != null) pushNotice(u.id, 16, obj("event_id" to newId("e"), "event_time_ms" to now(), "push_type" to 2, "list_items" to listOf(item),
            "inbox" to item.o("inbox"), "inbox_state" to item.o("entry_state")).toString())
    }

    /** Other users' demands that wait for [u]'s help (the demand feed), the newest accounts' first; expire_time in seconds. */
    private fun demandCards(u: User) = others(u.id).filter { !it.demand?.s("demand").isNullOrBlank() }.asReversed().map { o ->
        obj("card_id" to "${o.id}-${o.demand!!.s("snapshot_id")}", "demand" to o.demand, "owner_profile" to profileJson(o), "owner_agent" to agentJson(o),
            "rec_content" to o.demand!!.s("desc").orEmpty(), "draft_message" to draftFor(o), "batch_id" to newId("b"), "expire_time" to now() / 1000 + 86_400)
    }.filter { it.s("card_id") !in u.actedCards }

    /** The Tara help box (6): Tara calls [u] to help with the demands of the demand feed. */
    private fun helpItem(u: User): JsonObject? {
        val cards = demandCards(u)
        val head = cards.firstOrNull() ?: return null
        val owner = head.o("owner_profile")!!
        return inboxRow("help-${u.id}", 6, "Tara help", "${owner.s("nickname")}: ${head.o("demand")?.s("demand")}", owner.s("avatar_url"),
            head.o("demand")?.l("update_time_ms") ?: 0L, cards.count { it.s("card_id") !in u.seenCards })
    }

    /** The daily fortune (3), once [u] saved one: the cards of the newest. */
    private fun fortuneItem(u: User): JsonObject? {
        val fortune = u.fortunes.maxByOrNull { it.l("create_time") ?: 0L } ?: return null
        return inboxRow("fortune-${u.id}", 3, "Daily fortune ${fortune.s("date").orEmpty()}",
            fortune.a("tarot_cards").filter { it.isJsonObject }.joinToString { it.asJsonObject.s("name").orEmpty() }, null, fortune.l("create_time") ?: 0L, 0)
    }

    /** [u] sent or skipped demand cards of the help box; a sent one answers its owner's TaraNet with what [u] wrote to them. */
    private fun demandCardActed(u: User, sent: Boolean, cardIds: List<String>) {
        u.actedCards += cardIds
        if (sent) cardIds.mapNotNull { users[it.substringBefore('-')] }.forEach { owner ->
            val mutual = sessions.values.firstOrNull { it.kind == 3 && it.userIds.toSet() == setOf(u.id, owner.id) }
            taraNetAnswer(owner, u, mutual?.messages?.lastOrNull { it.o("sender")?.s("sender_id") == u.id }?.let(::previewText) ?: draftFor(owner))
        }
    }

    private fun answersOf(m: JsonObject): JsonArray? =
        m.o("content")?.o("card")?.o("tara_tool")?.takeIf { it.i("tool_type") == 40 }?.o("tara_net_result")?.getAsJsonArray("answers")

    /**
     * [from]'s Tara was dispatched to [owner]'s demand or moment: its answer joins the TaraNet card in
     * [owner]'s Tara conversation (the last message when it is one, else a new card), unless [owner] stopped TaraNet.
     */
    private fun taraNetAnswer(owner: User, from: User, text: String) {
        if (owner.id == from.id || owner.taraNetStopped) return
        val s = agentSession(owner.id, 2)
        val answer = obj("answer_id" to newId("an"), "answer" to text, "user_profile" to profileJson(from), "agent_config" to agentJson(from),
            "has_forward" to false, "peek_msg" to listOf(text), "skills" to from.skills)
        val card = s.messages.lastOrNull()?.takeIf { answersOf(it) != null }
        if (card == null) {
            val tool = obj("tool_type" to 40, "tool_name" to "TaraNet", "tool_call_id" to newId("tc"), "tara_net_result" to obj("answers" to listOf(answer)))
            pushUpdate(s, appendMessage(s, owner.agentId, 2, newMsgId(), 2, obj("card" to obj("card_id" to newId("card"), "card_type" to 1, "tara_tool" to tool)), null, null))
        } else {
            answersOf(card)!!.add(answer)
            pushChanged(s, card)
        }
    }

    /** Forwards an answer of [card] to its author, from the user (direct) or their Tara; the second value tells whether it went before. */
    private fun forwardAnswer(uid: String, card: JsonObject, answerId: String?, direct: Boolean): Pair<Session, Boolean> {
        val answer = answersOf(card)?.map { it.asJsonObject }?.firstOrNull { it.s("answer_id") == answerId } ?: throw StubError(10004, "answer not found")
        val s = mutualSession(uid, answer.o("user_profile")?.s("user_id").orEmpty())
        if (answer.b("has_forward") == true) return s to true
        textMessage(s, if (direct) uid else needUser(uid).agentId, if (direct) 1 else 2, answer.s("answer").orEmpty())
        answer.addProperty("has_forward", true)
        pushChanged(sessions.getValue(card.s("session_id")!!), card)
        return s to false
    }

    /** The states of [u]'s Tara: one per moment of [u], from its state and text, newest first. */
    private fun osList(u: User) = visibleMoments(u.id).map(::osEntry)

    private fun osEntry(m: JsonObject) = obj("os_id" to "os-${m.s("moment_id")}", "status_name" to (m.o("state")?.s("desc") ?: m.s("text").orEmpty()),
        "status_img_url" to (m.o("state")?.s("emoji_url") ?: ""), "os_type" to 1, "os_time" to (m.l("create_time") ?: 0L) / 1000, "os" to m.s("text"))

    /** [u] posted [moment]: the new state (notice 13) and what the Tara observes anew (notice 15) go to [u]'s devices. */
    private fun osMade(u: User, moment: JsonObject) {
        pushNotice(u.id, 13, osEntry(moment).toString())
        observe(u).forEach { pushNotice(u.id, 15, it.toString()) }
    }

    /**
     * What [u]'s Tara observes: each state of [u]'s moments that is no skill of theirs yet suggests that skill,
     * and [u]'s skills suggest a title; each suggestion is made once.
     */
    private fun observe(u: User): List<JsonObject> {
        val before = u.observations.size
        fun add(type: Int, key: String, payload: Pair<String, JsonObject>) {
            if (!u.observationKeys.add(key)) return
            u.observations += obj("obs_id" to newId("ob"), "obs_type" to type, "status" to 1, "update_time" to now() / 1000, "create_time" to now() / 1000, payload)
        }
        visibleMoments(u.id).asReversed().forEach { m ->
            val state = m.o("state")?.s("desc")?.takeIf { it.isNotBlank() } ?: return@forEach
            if (u.skills.none { it.s("skill_name") == state }) add(1, "skill:$state", "skill_suggestion" to obj("suggestion_id" to newId("sg"), "op" to 1,
                "reason" to m.s("text").orEmpty(), "new_skill" to obj("skill_name" to state, "skill_desc" to m.s("text").orEmpty(), "status" to 1)))
        }
        val title = u.skills.sortedBy { it.i("order") ?: 0 }.mapNotNull { it.s("skill_name") }.take(3).joinToString(" · ")
        if (title.isNotEmpty() && title != u.skillCardTitle) add(2, "title:$title", "title_suggestion" to obj("suggestion_id" to newId("sg"),
            "reason" to title, "old_title" to u.skillCardTitle, "new_title" to title))
        return u.observations.drop(before)
    }

    private fun suggestion(u: User, suggestionId: String?): JsonObject = u.observations.firstOrNull { o ->
        listOf("title_suggestion", "skill_suggestion").any { o.o(it)?.s("suggestion_id") == suggestionId }
    } ?: throw StubError(10004, "suggestion not found")

    // endregion

    // region streams (server-sent events)

    private fun sse(events: List<JsonObject>, pause: () -> Boolean = { false }) =
        StubResponse(200, "text/event-stream", ByteArray(0)) { emit ->
            for (event in events) {
                if (pause()) break
                emit("data: $event\n\n")
                Thread.sleep(STREAM_STEP_MS)
            }
            emit("data: [DONE]\n\n")
        }

    private val streams: Map<String, (Call) -> StubResponse> = mapOf(
        "/api/tara/v1/user_demand/generate_prompt" to { c ->
            c.uid
            val text = listOfNotNull(c.body.s("demand"), c.body.s("desc")).filter { it.isNotBlank() }.joinToString(". ")
            val fileNames = synchronized(lock) { c.body.strings("file_ids").mapNotNull { files[it]?.third } }
            val prompt = "Find people who can help with: $text" + if (fileNames.isEmpty()) "" else " (see ${fileNames.joinToString()})"
            sse(prompt.split(' ').map { word -> obj("prompt" to "$word ") })
        },
        // The legacy chat with Tara: the user's messages and Tara's reply join the history.
        "/api/tara/v1/chat/sse_post_msg" to { c ->
            val reply = synchronized(lock) {
                val u = needUser(c.uid)
                val sent = c.body.a("msgs").filter { it.isJsonObject }.map { it.asJsonObject.deepCopy() }
                u.chat += sent
                val parts = sent.map { m ->
                    m.s("text_msg") ?: m.o("tool_msg")?.a("tarot_cards")?.joinToString { card -> card.asJsonObject.s("name").orEmpty() }
                        ?: if (m.has("file_url")) "[Image]" else ""
                }.filter { it.isNotBlank() }
                val text = if (c.body.b("is_novice") == true || parts.isEmpty()) "Hi ${nickname(u)}" else "${nickname(u)}, you said: ${parts.joinToString(" / ")}"
                obj("role" to "assistant", "msg_id" to newId("m"), "create_time" to now() / 1000, "msg_type" to 1, "text_msg" to text).also { u.chat += it }
            }
            StubResponse(200, "text/event-stream", ByteArray(0)) { emit -> emit("event: data\ndata: $reply\n\n") }
        },
        "/api/community/v1/auto_connect/stream" to { c ->
            val events = synchronized(lock) {
                val target = needUser(c.body.s("target_user_id"))
                val runId = newId("run")
                val run = Run(c.uid, target.id, draftFor(target))
                runs[runId] = run
                var seq = 0
                var stepSeq = 0
                fun event(type: Int, vararg extra: Pair<String, Any?>) =
                    obj("run_id" to runId, "event_id" to newId("ev"), "seq" to ++seq, "event_time_ms" to now(), "event_type" to type, *extra)
                fun step(type: Int, vararg extra: Pair<String, Any?>) = event(11, "step" to obj("step_type" to type, "step_seq" to ++stepSeq, *extra))
                buildList {
                    add(event(1))
                    target.demand?.takeIf { !it.s("demand").isNullOrBlank() }?.let { d ->
                        add(step(201, "demand" to obj("demand_snapshot_id" to d.s("snapshot_id"))))
                        add(step(205))
                    }
                    visibleMoments(target.id).firstOrNull()?.let { add(step(301, "moment" to obj("moment_id" to it.s("moment_id")))) }
                    if (target.skills.isNotEmpty()) { add(step(401)); add(step(403)) }
                    add(step(501))
                    add(event(12, "draft" to obj("draft_text" to run.draft)))
                    add(event(2))
                } to run
            }
            sse(events.first) { events.second.stopped }
        },
    )

    // endregion

    private companion object {
        const val SKILL_LIMIT = 30
        const val REFERRAL_LIMIT = 10
        const val DAILY_QUOTA = 20
        const val MOMENT_PAGE = 10
        const val FEED_PAGE = 20
        const val STREAM_STEP_MS = 20L
        const val PARSE_MS = 500L
        const val HISTORY_PAGE = 20
        val QUESTION_TYPES = listOf(1 to "Business", 2 to "Academic", 3 to "Love", 4 to "Wear", 5 to "Diet")
        val REPORT_TYPES = listOf(1 to "Harassment", 2 to "Spam", 3 to "Inappropriate content", 4 to "Other")
        const val ONBOARDING_GUIDE = 1
        val AGENT_COLORS = listOf(listOf("#FFD66B", "#F25CC7"), listOf("#6BD5FF", "#7A5CF2"), listOf("#7CF29A", "#2CB5A0"))
            .map { obj("avatar_color" to it, "ui_color" to it, "alpha" to 1.0) }
    }
}
