/*
 * Holds a fixed schema for debug observations: a map from a (domain, field) pair to the set of
 * value strings that field may take, plus two regular expressions for the shape of identifier
 * names. Most value sets are written out literally, but some are generated from ranges when the
 * object is initialized. The two scene parameter key sets are built first and then merged into the
 * telemetry statistic_params entry. All properties are vals filled once during object
 * initialization, and the code here only reads them afterwards. isInternalBuild separately reports
 * whether the running variant is the internal build type.
 */
package com.torlavel.social.debug

import com.torlavel.social.BuildConfig

/**
 * Allowed observation values, keyed by (domain, field), plus the identifier
 * patterns that observation names must follow.
 */
internal object AnalyticsSchema {
    /**
     * A lowercase ASCII letter followed by 0 to 31 lowercase letters, digits or underscores, so a
     * match is 1 to 32 characters long. For example, "scene_17" matches, while "17scene", "Scene"
     * and "a-b" do not. The ^ and $ anchors are redundant under matches(), which already tests the
     * whole string.
     */
    val shortIdentifier = Regex("^[a-z][a-z0-9_]{0,31}$")
    /**
     * Same character rules as shortIdentifier, but allows up to 63 characters after the first, so
     * a match is 1 to 64 characters. A 40-character name passes this pattern but fails the short
     * one.
     */
    val longIdentifier = Regex("^[a-z][a-z0-9_]{0,63}$")

    /**
     * Returns true only when the value is a non-empty short identifier. An empty string and any
     * string longer than 32 characters are rejected.
     */
    fun isShortIdentifier(value: String): Boolean {
        // The length test is checked first and short-circuits, so the regex only runs on strings
        // of 1 to 32 characters. The regex enforces the same bounds on its own, so the result is
        // the same either way; a 33-character lowercase name returns false at the length test.
        return value.length in 1..32 && shortIdentifier.matches(value)
    }

    /**
     * BUILD_TYPE is the Gradle build type name generated into BuildConfig for the compiled
     * variant. The result is true only when that name is exactly "internal", so a build type named
     * debug or release returns false.
     */
    fun isInternalBuild(): Boolean = BuildConfig.BUILD_TYPE == "internal"

    /**
     * Generates every combination of entry (5 or 12), channel (2 or 3) and result (1 or 2), which
     * gives 2 × 2 × 2 = 8 combinations. Each combination yields a base key and an _unexpected_keys
     * twin, for 16 keys, and the two invalid keys make 18 in total. One example is
     * scene_17_params_entry_12_channel_3_result_2. Only these listed digit values produce specific
     * keys.
     */
    val scene17ParamKeys: Set<String> = buildSet {
        // The loops nest from entry to channel to result, so buildSet receives keys in that order.
        // The set does not depend on the order, because each generated string is distinct.
        listOf("5", "12").forEach { entry ->
            listOf("2", "3").forEach { channel ->
                listOf("1", "2").forEach { result ->
                    add("scene_17_params_entry_" + entry + "_channel_" + channel + "_result_" + result)
                    // The _unexpected_keys twin is the base key with that suffix appended, for
                    // example scene_17_params_entry_5_channel_2_result_1_unexpected_keys. Every
                    // valid combination therefore has exactly two accepted names.
                    add("scene_17_params_entry_" + entry + "_channel_" + channel + "_result_" + result + "_unexpected_keys")
                }
            }
        }
        // A key with no entry, channel or result parts, added once alongside the 16 generated
        // combination keys.
        add("scene_17_params_invalid")
        // The _unexpected_keys twin of the invalid key, following the same suffix pattern as the
        // generated keys.
        add("scene_17_params_invalid_unexpected_keys")
    }

    /**
     * Holds 2 keys for action 1, then 2 keys for each count from 1 to 99 (198 keys), plus 2
     * count_invalid keys and 2 top-level invalid keys, for 204 keys in total. There is no key for
     * count 0 or count 100; those numbers have no specific entry, and count_invalid is the only
     * other count key present.
     */
    val scene32ParamKeys: Set<String> = buildSet {
        // Action 1 has no count component, unlike action 2, so it contributes a single base key.
        add("scene_32_params_action_1")
        // The suffixed twin for action 1, which keeps the base and _unexpected_keys pairing used
        // throughout both scene sets.
        add("scene_32_params_action_1_unexpected_keys")
        (1..99).forEach { count ->
            add("scene_32_params_action_2_count_" + count)
            // For each count, for example count 42, this adds
            // scene_32_params_action_2_count_42_unexpected_keys next to its base key. The pairing
            // is one-to-one across the whole 1..99 range.
            add("scene_32_params_action_2_count_" + count + "_unexpected_keys")
        }
        // A named key for action 2 when the count is invalid. It is distinct from the generated
        // count_N keys because "invalid" is not a number.
        add("scene_32_params_action_2_count_invalid")
        add("scene_32_params_action_2_count_invalid_unexpected_keys")
        // The broadest invalid key for scene 32, with no action or count part.
        add("scene_32_params_invalid")
        // The suffixed twin of the broadest invalid key, which completes the 204 entries of this
        // set.
        add("scene_32_params_invalid_unexpected_keys")
    }

    /**
     * A lookup such as allowedValues["moment_feed" to "keyboard"] yields the accepted values for
     * that field, or null when the pair is not listed. Kotlin initializes object properties in
     * textual order, so scene17ParamKeys and scene32ParamKeys must stay declared above this map;
     * if they were moved below, they would still be null while the telemetry entry is built, and
     * initialization would fail. Several sets come from ranges. image_grid holds count_1 to
     * count_9 plus invalid. image_grid_layout holds valid_N and invalid_N for N from 1 to 9, which
     * is 18 values. unread_jump_row holds row_0 to row_99 plus row_other, which is 101 values.
     * statistic_params combines 38 literal keys with 18 scene 17 keys and 204 scene 32 keys, for
     * 260 keys in total.
     */
    val allowedValues: Map<Pair<String, String>, Set<String>> = mapOf(
        ("identity_card" to "brightness_targeted") to setOf("applied"),
        ("identity_card" to "brightness_restored") to setOf("applied"),
        ("qr_scanner" to "navigation") to setOf("committed"),
        ("moment_feed" to "refresh_request") to setOf("started", "joined", "succeeded", "failed"),
        ("moment_feed" to "generation") to setOf("started"),
        ("moment_feed" to "loading_surface") to setOf("content", "error", "skeleton", "rainbow"),
        ("moment_feed" to "refresh_phase") to setOf("hidden", "pulling", "squashing", "streaming"),
        ("moment_feed" to "visibility_snapshot") to setOf("neither", "skeleton", "rainbow", "overlap"),
        ("moment_feed" to "skeleton_visible") to setOf("shown", "hidden"),
        ("moment_feed" to "rainbow_visible") to setOf("shown", "hidden"),
        ("moment_feed" to "scroll_token") to setOf("issued", "cancelled"),
        ("moment_feed" to "user_scroll") to setOf("cancelled"),
        ("moment_feed" to "pagination_gate") to setOf("away", "ready", "loading", "no_more"),
        ("moment_feed" to "pagination_end_scroll") to setOf("observed"),
        ("moment_feed" to "pagination_decision") to setOf("empty", "away", "no_more", "no_cursor", "loading"),
        ("moment_feed" to "load_more_request") to setOf("started", "joined", "succeeded", "failed"),
        ("moment_feed" to "pagination_result") to setOf("applied", "applied_stale", "discarded"),
        ("moment_feed" to "projection_integrity") to setOf("valid", "duplicate", "out_of_order"),
        ("moment_feed" to "enter_refresh") to setOf("initial", "forced", "timed_unread", "none"),
        ("moment_feed" to "state_request") to setOf("started", "succeeded", "failed"),
        ("moment_feed" to "dispatch_request") to setOf("started", "joined", "succeeded", "failed"),
        ("moment_feed" to "dispatch_mode") to setOf("manual", "auto"),
        ("moment_feed" to "dispatch_phase") to setOf("sending", "sent", "failed"),
        ("moment_feed" to "dispatch_failure_surface") to setOf("retained", "optimistic_sent"),
        ("moment_feed" to "dispatch_failure_toast") to setOf("retry", "service"),
        ("moment_feed" to "dispatch_projection") to setOf("sent_without_loading"),
        ("moment_feed" to "dispatch_recovery") to setOf("started", "succeeded", "failed"),
        ("moment_feed" to "dispatch_recovery_text") to setOf("absent", "present"),
        ("moment_feed" to "dispatch_navigation") to setOf("emitted"),
        ("moment_feed" to "like_request") to setOf("like", "unlike"),
        ("moment_feed" to "like_result") to setOf("liked", "unliked", "failed"),
        ("moment_feed" to "target_like_visual_state") to setOf("liked", "unliked"),
        ("moment_feed" to "target_like_count_surface") to setOf("hidden", "visible"),
        ("discover" to "target_like_visual_state") to setOf("liked", "unliked"),
        ("moment_feed" to "ws_update") to setOf("received"),
        ("moment_feed" to "ws_state") to setOf("applied", "ignored"),
        ("moment_feed" to "filter") to setOf("added", "mutual"),
        ("moment_feed" to "filter_request") to setOf(
            "added_started",
            "added_succeeded",
            "added_failed",
            "mutual_started",
            "mutual_succeeded",
            "mutual_failed",
        ),
        ("moment_feed" to "dispatch_panel") to setOf("open", "closed"),
        ("moment_feed" to "more_sheet") to setOf("open", "closed"),
        ("moment_feed" to "block_request") to setOf("skylight_operate_block_" + 1),
        ("moment_feed" to "block_result") to setOf("succeeded", "failed"),
        ("moment_feed" to "thread_fold") to setOf("expanded", "collapsed"),
        ("moment_feed" to "keyboard") to setOf("shown", "hidden"),
        ("moment_feed" to "keyboard_position") to setOf("retained", "changed"),
        ("moment_feed" to "return_position") to setOf("retained", "changed"),
        ("moment_feed" to "dispatch_draft") to setOf("none", "empty", "non_empty"),
        ("moment_feed" to "dispatch_input_lines") to setOf("one", "multiple"),
        ("moment_feed" to "dispatch_input_overflow") to setOf("fits", "horizontal"),
        ("moment_feed" to "dispatch_input_geometry") to setOf("stable", "changed"),
        ("moment_feed" to "dispatch_input_limit") to setOf("accepted", "rejected", "truncated"),
        ("moment_feed" to "scroll_position") to setOf("top", "away"),
        ("moment_feed" to "red_dot") to setOf("avatar", "plain", "hidden"),
        ("moment_feed" to "refresh_origin") to setOf("pull", "tab", "auto", "retry", "filter"),
        ("moment_feed" to "manual_refresh") to setOf("counted", "suppressed"),
        ("moment_feed" to "seen_selection") to setOf("single_visible", "latest_visible"),
        ("moment_feed" to "seen_mark") to setOf("requested"),
        ("moment_feed" to "seen_mark_result") to setOf("succeeded", "failed"),
        ("moment_feed" to "design_toast") to setOf("shown", "hidden"),
        ("moment_feed" to "design_toast_haptic") to setOf("performed"),
        ("visual" to "error_retry_size") to setOf("large", "invalid"),
        ("visual" to "theme_lightness") to setOf("l80", "invalid"),
        ("visual" to "theme_gradient") to setOf("purple_pink", "invalid"),
        ("visual" to "theme_surface") to setOf(
            "sug_valid",
            "sug_invalid",
            "dispatched_valid",
            "dispatched_invalid",
            "egg_valid",
            "egg_invalid",
        ),
        ("visual" to "header_layout") to setOf("valid", "invalid"),
        ("visual" to "image_grid") to ((1..9).map { "count_$it" }.toSet() + "invalid"),
        ("visual" to "image_grid_layout") to (1..9).flatMap { columns ->
            listOf("valid_$columns", "invalid_$columns")
        }.toSet(),
        ("visual" to "image_viewer") to ((1..9).map { "index_$it" }.toSet() + "invalid"),
        ("visual" to "image_load") to setOf(
            "loading_placeholder",
            "loaded",
            "failed_clear",
            "failed_placeholder",
        ),
        ("visual" to "keyboard_layout") to setOf("baseline", "lifted", "restored", "invalid"),
        ("visual" to "dispatch_width") to setOf("fold_collapsed", "fold_expanded", "ordinary", "invalid"),
        ("visual" to "bottom_dispatch") to setOf("offscreen", "manual_visible", "auto_visible"),
        ("visual" to "fold_avatar") to setOf("small", "intermediate", "full"),
        ("visual" to "egg_back") to setOf("handled"),
        ("visual" to "egg_copy") to setOf("observed"),
        ("conversation" to "search_intro") to setOf("requested", "succeeded", "failed"),
        ("conversation" to "quote_preview") to setOf("shown"),
        ("conversation" to "file_picker_request") to setOf("started"),
        ("conversation_search" to "request_scope") to setOf("all", "contacts", "conversations", "message_hits"),
        ("conversation_search" to "request_state") to setOf("started", "succeeded", "failed", "cancelled"),
        ("conversation_search_landing" to "local_eligibility") to setOf("candidate", "needs_remote"),
        ("conversation_search_landing" to "lane_request") to setOf(
            "target_older",
            "target_newer",
            "latest",
        ),
        ("conversation_search_landing" to "lane_result") to setOf(
            "target_older_ready",
            "target_older_exhausted",
            "target_older_failed",
            "target_newer_ready",
            "target_newer_exhausted",
            "target_newer_failed",
            "latest_ready",
            "latest_exhausted",
            "latest_failed",
        ),
        ("conversation_search_landing" to "content") to setOf("hidden", "revealed"),
        ("conversation_search_landing" to "viewport") to setOf("latest"),
        ("conversation_search_landing" to "failure") to setOf(
            "invalid_target",
            "request_failed",
            "protocol_error",
            "message_unavailable",
            "position_failed",
        ),
        ("conversation_search_landing" to "failure_surface") to setOf(
            "network_toast_shown",
            "detail_close_requested",
        ),
        ("invite_code" to "input_change") to setOf("accepted", "filtered", "rejected_limit"),
        ("invite_code" to "verify_request") to setOf("started", "joined", "succeeded", "failed"),
        ("invite_code" to "route_request") to setOf("accepted"),
        ("tara_help" to "skip_action") to setOf("accepted"),
        ("tara_help" to "reply_entry") to setOf("accepted"),
        ("tara_help" to "description_toggle") to setOf("expanded", "collapsed"),
        ("tara_help" to "send_request") to setOf("accepted", "succeeded", "failed"),
        ("tara_help" to "send_surface") to setOf("sending", "idle"),
        ("tara_help" to "send_feedback") to setOf("success", "failure"),
        ("tara_help" to "empty_animation") to setOf("started", "advanced"),
        ("tara_help" to "test_clock") to setOf("changed"),
        ("tara_help" to "expiry_cleanup") to setOf("started", "completed"),
        ("report" to "image_upload") to setOf("started", "succeeded", "failed"),
        ("report" to "submit_request") to setOf("started"),
        ("report" to "submit_result") to setOf("succeeded", "failed"),
        ("report" to "feedback") to setOf("shown"),
        ("im_state" to "title_state") to setOf("disconnected", "connecting", "syncing", "connected"),
        ("im_state" to "message_guide") to setOf("hidden", "chat"),
        ("lifecycle" to "activity") to setOf("created", "resumed", "paused"),
        ("login_agreement" to "action") to setOf("agreed"),
        ("login_agreement" to "navigation_request") to setOf("accepted"),
        ("navigation" to "screen") to setOf(
            "login_phone_input",
            "message",
            "tara_help",
            "skill",
            "user_profile",
            "message_search",
            "search_tara",
        ),
        ("navigation" to "ime_visibility") to setOf("visible", "hidden"),
        ("navigation" to "main_tab") to setOf("discover", "taranet", "message", "my_profile"),
        ("navigation" to "conversation_surface") to setOf("partial", "fullscreen"),
        ("message_control" to "unread_jump") to setOf("requested"),
        ("message_control" to "unread_jump_target") to setOf("numeric", "dot", "none"),
        ("message_control" to "unread_jump_row") to ((0..99).map { "row_" + it }.toSet() + "row_other"),
        ("message_control" to "unread_jump_position") to setOf("top", "visible", "missing"),
        ("conversation_swipe" to "presentation") to setOf(
            "closed",
            "actions_open",
            "hide_confirmation",
        ),
        ("conversation_swipe" to "expanded_row_transition") to setOf(
            "none",
            "initial",
            "same",
            "replaced",
        ),
        ("message_actions_overlay" to "presentation") to setOf("open", "closed"),
        ("message_actions_overlay" to "refresh_retention") to setOf("retained"),
        ("image_save" to "menu") to setOf("hidden", "shown"),
        ("image_save" to "save_action") to setOf("accepted"),
        ("entry_action" to "copy_tara_number") to setOf("accepted"),
        ("conversation_list" to "refresh") to setOf("incoming_message"),
        ("conversation_list" to "target_row") to setOf("visible", "removed"),
        ("conversation_hide" to "confirmation") to setOf("accepted"),
        ("conversation_list" to "successor_motion") to setOf("animated_upward"),
        ("conversation_action" to "submission") to setOf(
            "mark_read_accepted",
            "mark_read_duplicate",
            "mark_unread_accepted",
            "mark_unread_duplicate",
            "hide_accepted",
            "hide_duplicate",
        ),
        ("conversation_request" to "mark_read_target") to setOf("session_id", "item_id"),
        ("conversation_request" to "mark_read_read_seq") to setOf("present", "absent"),
        ("telemetry" to "statistic") to setOf(
            "scene_17_enter",
            "scene_18_enter",
            "scene_18_exit",
            "scene_14_enter",
            "scene_14_exit",
            "scene_20_enter",
            "scene_20_exit",
            "scene_23_enter",
            "scene_23_exit",
            "scene_24_enter",
            "scene_24_exit",
            "scene_25_enter",
            "scene_26_enter",
            "scene_27_enter",
            "scene_28_enter",
            "scene_29_enter",
            "scene_30_enter",
            "scene_31_enter",
            "scene_32_enter",
        ),
        ("telemetry" to "statistic_params") to (setOf(
            "scene_24_params_absent",
            "scene_24_params_unexpected_keys",
            "scene_25_params_session_present",
            "scene_25_params_session_present_unexpected_keys",
            "scene_25_params_session_absent",
            "scene_25_params_session_absent_unexpected_keys",
            "scene_26_params_session_present",
            "scene_26_params_session_present_unexpected_keys",
            "scene_26_params_session_absent",
            "scene_26_params_session_absent_unexpected_keys",
            "scene_27_params_session_and_msg_present",
            "scene_27_params_session_and_msg_present_unexpected_keys",
            "scene_27_params_incomplete",
            "scene_27_params_incomplete_unexpected_keys",
            "scene_28_params_session_and_msg_present",
            "scene_28_params_session_and_msg_present_unexpected_keys",
            "scene_28_params_incomplete",
            "scene_28_params_incomplete_unexpected_keys",
            "scene_29_params_session_and_msg_present",
            "scene_29_params_session_and_msg_present_unexpected_keys",
            "scene_29_params_incomplete",
            "scene_29_params_incomplete_unexpected_keys",
            "scene_30_params_session_and_msg_present",
            "scene_30_params_session_and_msg_present_unexpected_keys",
            "scene_30_params_incomplete",
            "scene_30_params_incomplete_unexpected_keys",
            "scene_18_params_entry_5",
            "scene_18_params_entry_5_unexpected_keys",
            "scene_18_params_entry_12",
            "scene_18_params_entry_12_unexpected_keys",
            "scene_18_params_entry_invalid",
            "scene_18_params_entry_invalid_unexpected_keys",
            "scene_31_params_action_1",
            "scene_31_params_action_1_unexpected_keys",
            "scene_31_params_action_2",
            "scene_31_params_action_2_unexpected_keys",
            "scene_31_params_action_invalid",
            "scene_31_params_action_invalid_unexpected_keys",
        ) + scene17ParamKeys + scene32ParamKeys),
        ("telemetry" to "statistic_card") to setOf("card_present", "card_absent"),
        ("telemetry" to "statistic_result") to setOf("succeeded", "failed"),
        ("telemetry" to "behavior") to setOf(
            "show_present",
            "show_empty",
            "send_present",
            "send_empty",
            "skip_present",
            "skip_empty",
            "moment_like",
            "moment_unlike",
        ),
        ("telemetry" to "behavior_result") to setOf("succeeded", "failed"),
        ("api_request" to "endpoint") to setOf(
            "conversation_share",
            "conversation_read",
            "conversation_home",
            "qr_get_or_create",
            "qr_resolve",
            "moment_get",
            "conversation_search",
            "moment_create",
            "interaction_list",
            "system_list",
        ),
        ("api_request" to "shape") to setOf(
            "share_profile_note_absent",
            "share_profile_note_present",
            "share_task_note_absent",
            "share_task_note_present",
            "read_item_only",
            "read_session_only",
            "read_invalid",
            "search_contacts_paged",
            "search_contacts_unpaged",
            "search_other_paged",
            "search_other_unpaged",
            "moment_create_rich_text",
            "moment_create_plain_text",
            "moment_create_empty",
            "interaction_first_page",
            "interaction_next_page",
            "system_first_page",
            "system_next_page",
            "moment_get_community_headers",
        ),
    )
}
