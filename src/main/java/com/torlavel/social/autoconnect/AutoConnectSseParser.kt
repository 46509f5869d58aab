/*
 * Turns one server-sent AutoConnect event into a validated AutoConnectSseEvent. extractDataJson
 * pulls the JSON text out of a raw event block, and the shared gson instance can decode that into
 * AutoConnectSseEventDto. Its toEvent then calls the converter of each nested payload DTO that is
 * present. A required field that is missing or blank throws, which rejects the whole event, while
 * optional fields fall back to null or a default.
 */
package com.torlavel.social.autoconnect

import com.google.gson.annotations.SerializedName
import com.torlavel.social.model.conversation.ConversationReplyRef

internal object AutoConnectSseParser {
  /**
   * A single Gson instance is reused for every event, and Gson instances are thread-safe.
   */
  internal val gson = com.google.gson.Gson()

  /**
   * Every property is nullable because Gson leaves absent JSON fields null whatever the Kotlin
   * type says, so the converters below are what enforce presence.
   */
  data class AutoConnectSseEventDto(
    @SerializedName("run_id") val runId: String?,
    @SerializedName("event_id") val eventId: String?,
    @SerializedName("seq") val seq: Int?,
    @SerializedName("event_time_ms") val eventTimeMs: Long?,
    @SerializedName("event_type") val eventType: Int?,
    @SerializedName("thinking") val thinking: ThinkingDto?,
    @SerializedName("step") val step: StepDto?,
    @SerializedName("draft") val draft: DraftDto?,
    @SerializedName("add_friend") val addFriend: AddFriendDto?,
    @SerializedName("interaction") val interaction: InteractionDto?,
    @SerializedName("error") val error: ErrorDto?,
  ) {
    // The raw event_type is matched against each AutoConnectEventType's value. A missing value
    // throws IllegalArgumentException, and an unlisted one such as 99 throws
    // IllegalStateException. A payload object that is absent stays null, but one that is present
    // with a bad field fails the entire event.
    fun toEvent(): AutoConnectSseEvent =
      AutoConnectSseEvent(
        eventType =
          requireNotNull(eventType) {
            "event_type is missing"
          }.let { raw ->
            AutoConnectEventType.values().firstOrNull { it.value == raw }
              ?: error("Unknown AutoConnect event_type: $eventType")
          },
        runId = requireNonBlank(runId, "run_id"),
        eventId = requireNonBlank(eventId, "event_id"),
        seq =
          requireNotNull(seq) {
            "seq is missing"
          },
        eventTimeMs =
          requireNotNull(eventTimeMs) {
            "event_time_ms is missing"
          },
        thinking = thinking?.toThinking(),
        step = step?.toStep(),
        draft = draft?.toDraft(),
        addFriend = addFriend?.toCommand(),
        interaction = interaction?.toInteraction(),
        error = error?.toError(),
      )
  }

  data class ThinkingDto(
    @SerializedName("thinking_text") val thinkingText: String?,
    @SerializedName("is_generated") val isGenerated: Boolean?,
  ) {
    /**
     * An absent is_generated counts as false, but thinking_text must hold non-whitespace text.
     */
    fun toThinking(): AutoConnectThinkingPayload =
      AutoConnectThinkingPayload(
        thinkingText = requireNonBlank(thinkingText, "thinking_text"),
        isGenerated = isGenerated ?: false,
      )
  }

  data class StepDto(
    @SerializedName("step_type") val stepType: Int?,
    @SerializedName("step_seq") val stepSeq: Int?,
    @SerializedName("demand") val demand: DemandStepDto?,
    @SerializedName("moment") val moment: MomentStepDto?,
    @SerializedName("skill") val skill: SkillStepDto?,
  ) {
    /**
     * The step type is resolved the same way as the event type. More than one of demand, moment
     * and skill may be set, since none excludes the others.
     */
    fun toStep(): AutoConnectStep =
      AutoConnectStep(
        stepType =
          requireNotNull(stepType) {
            "step_type is missing"
          }.let { raw ->
            AutoConnectStepType.values().firstOrNull { it.value == raw }
              ?: error("Unknown AutoConnect step_type: $stepType")
          },
        stepSeq =
          requireNotNull(stepSeq) {
            "step_seq is missing"
          },
        demand = demand?.toDemand(),
        moment = moment?.toMoment(),
        skill = skill?.toSkill(),
      )
  }

  data class DemandStepDto(
    @SerializedName("demand_snapshot_id") val demandSnapshotId: String?,
    @SerializedName("img_id") val imgId: String?,
  ) {
    /**
     * img_id is optional and is passed through as given, while the snapshot id is required.
     */
    fun toDemand(): AutoConnectDemandStep =
      AutoConnectDemandStep(
        demandSnapshotId = requireNonBlank(demandSnapshotId, "demand_snapshot_id"),
        imgId = imgId,
      )
  }

  data class MomentStepDto(
    @SerializedName("moment_id") val momentId: String?,
    @SerializedName("img_id") val imgId: String?,
  ) {
    fun toMoment(): AutoConnectMomentStep =
      AutoConnectMomentStep(
        momentId = requireNonBlank(momentId, "moment_id"),
        imgId = imgId,
      )
  }

  data class SkillStepDto(
    @SerializedName("skill_id") val skillId: String?,
  ) {
    fun toSkill(): AutoConnectSkillStep =
      AutoConnectSkillStep(
        skillId = requireNonBlank(skillId, "skill_id"),
      )
  }

  data class DraftDto(
    @SerializedName("draft_text") val draftText: String?,
    @SerializedName("reply_to") val replyTo: ConversationReplyRef?,
  ) {
    /**
     * Unlike the other payloads, an absent or empty draft_text is accepted and becomes an empty
     * string. reply_to is handed on exactly as Gson decoded it.
     */
    fun toDraft(): AutoConnectDraftPayload =
      AutoConnectDraftPayload(
        draftText = draftText.orEmpty(),
        replyTo = replyTo,
      )
  }

  data class AddFriendDto(
    @SerializedName("target_user_id") val targetUserId: String?,
  ) {
    fun toCommand(): AutoConnectAddFriendPayload =
      AutoConnectAddFriendPayload(targetUserId = requireNonBlank(targetUserId, "target_user_id"))
  }

  data class InteractionDto(
    @SerializedName("entry_type") val entryType: Int?,
    @SerializedName("entry_id") val entryId: String?,
    @SerializedName("interaction_type") val interactionType: Int?,
  ) {
    /**
     * entry_type and interaction_type stay raw integers, so any number is accepted here.
     */
    fun toInteraction(): AutoConnectInteractionPayload =
      AutoConnectInteractionPayload(
        entryType = requireNotNull(entryType) { "entry_type is missing" },
        entryId = requireNonBlank(entryId, "entry_id"),
        interactionType = requireNotNull(interactionType) { "interaction_type is missing" },
      )
  }

  data class ErrorDto(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
  ) {
    /**
     * An error payload never fails conversion: a missing code becomes -1 and a missing msg becomes
     * an empty string.
     */
    fun toError(): AutoConnectErrorPayload =
      AutoConnectErrorPayload(
        code = code ?: -1,
        msg = msg.orEmpty(),
      )
  }

  // Joins the payloads of the SSE "data:" lines; without any, the whole text is used.
  fun extractDataJson(eventText: String): String {
    // Leading indentation is dropped so that "  data:" still counts. Whitespace after the colon is
    // also removed, so "data: {}" yields "{}" while "event:" lines are ignored.
    val dataLines =
      eventText.lineSequence()
        .map { it.trimStart() }
        .filter { it.startsWith("data:") }
        .map { it.removePrefix("data:").trimStart() }
        .toList()

    // Multiple data lines rebuild one payload, so "data: {" and "data: }" give "{\n}". With no
    // data lines the whole text is treated as bare JSON.
    return when (dataLines.size) {
      0 -> eventText.trim()
      1 -> dataLines.single().trim()
      else -> dataLines.joinToString(separator = "\n").trim()
    }
  }

  private fun requireNonBlank(
    value: String?,
    field: String,
  ): String {
    // check throws IllegalStateException, unlike the requireNotNull calls above. After it passes,
    // value is smart-cast to a non-null String.
    check(!value.isNullOrBlank()) {
      "$field is missing"
    }
    return value
  }
}
