/*
 * Holds a flat set of compile-time string constants, each a readable English label for one screen
 * element or one screen state, grouped by area: message home, conversation, helping, reporting,
 * login, onboarding, discovery, the TaraNet feed, profile and status editing. The object keeps no
 * state and has no methods; callers read a constant by name and get back its exact string, so that
 * string is the contract between the code that marks an element and the code that later looks for
 * it. Blank lines split the groups, though a few blocks mix neighbouring areas.
 */
package com.torlavel.social.ui.semantics

/**
 * The object holds only const vals, so nothing here runs at startup or changes at run time. The
 * compiler copies each value into every place that reads it, so a changed string takes effect only
 * where those callers are rebuilt. The internal modifier limits the names to this module. Keep
 * every value distinct: two constants with equal strings could not be told apart by anything that
 * finds an element by its text.
 */
internal object SemanticsTestTags {
    /**
     * This is the only constant under the common prefix, and its string names no screen, so every
     * screen that shows this toast shares the one label.
     */
    const val COMMON_CONTEXTUAL_TOAST: String = "Contextual toast message"
    const val MESSAGE_HOME_TITLE: String = "Message home title"
    /**
     * The names in this block say IM3 while their strings say "Message home"; anything that
     * matches recorded labels must search for the string, not the constant name.
     */
    const val MESSAGE_IM3_SYSTEM_ENTRY: String = "Message home system notification entry"
    const val MESSAGE_IM3_INTERACTION_ENTRY: String = "Message home interaction notification entry"
    const val MESSAGE_IM3_CONVERSATION_ROW: String = "Message home conversation row"
    const val MESSAGE_HOME_ITEM_DIVIDER: String = "Message home item divider"
    const val MESSAGE_IM3_TARA_HELP_ENTRY: String = "Message home Tara help entry"
    const val MESSAGE_IM3_LUCKY_ENTRY: String = "Message home daily lucky entry"
    const val MESSAGE_IM3_HELPING_AGGREGATE_ENTRY: String = "Message home Tara helping aggregate entry"
    /**
     * The dot badge and the number badge get separate strings, so a check can tell which form of
     * unread badge is on screen, not just that one is there.
     */
    const val MESSAGE_IM3_UNREAD_BADGE_DOT: String = "Message home unread dot badge"
    const val MESSAGE_IM3_UNREAD_BADGE_NUMBER: String = "Message home unread number badge"
    const val MESSAGE_IM3_MAIN_TARA_ENTRY: String = "Message home main Tara entry"
    /**
     * This string differs from the helping list's legacy divider only by its leading "Message
     * home", so the two dividers stay distinguishable when both screens exist at once.
     */
    const val MESSAGE_IM3_LEGACY_DIVIDER: String = "Message home legacy conversation divider"
    const val MESSAGE_IM3_LEGACY_CONVERSATION_ROW: String = "Message home legacy conversation row"
    const val MESSAGE_HOME_AVATAR_PLACEHOLDER: String = "Message home avatar placeholder"
    /**
     * The bar and its button carry separate labels, so a check can find the bar while it is
     * showing and press the button alone.
     */
    const val MESSAGE_HOME_NETWORK_RETRY_BAR: String = "Message home network retry bar"
    const val MESSAGE_HOME_NETWORK_RETRY_BUTTON: String = "Message home network retry button"
    const val MESSAGE_MAIN_TARA_CONVERSATION: String = "Message list main Tara conversation"
    const val CHAT_MAIN_TARA_UNREAD_OBSERVATION_NOTICE: String =
        "Main Tara chat unread observation notice"
    /**
     * The constant name says OS while its string says "mindflow"; match on the string.
     */
    const val CHAT_MAIN_TARA_TOP_OS_UNREAD_OBSERVATION_ENTRY: String =
        "Main Tara chat top mindflow entry with unread observations"
    const val MESSAGE_MAIN_TARA_UNREAD_OBSERVATION_ENTRY: String =
        "Main Tara conversation observation entry with unread updates"

    const val CONVERSATION_IM3_HEADER: String = "Conversation header"
    const val CONVERSATION_IM3_BACK_BUTTON: String = "Conversation back button"
    const val CONVERSATION_IM3_TITLE: String = "Conversation title"
    /**
     * The plain entry string is the opening of the unread variant below, which only adds " with
     * updates". Exact matching tells the two apart. A substring or prefix match on the plain value
     * finds both.
     */
    const val CONVERSATION_IM3_TARA_OBSERVATION_ENTRY: String =
        "Conversation Tara observation entry"
    const val CONVERSATION_IM3_TARA_OBSERVATION_ENTRY_UNREAD: String =
        "Conversation Tara observation entry with updates"
    const val CONVERSATION_IM3_RELATION_CONTAINER: String = "Conversation relationship container"
    const val CONVERSATION_IM3_RELATION_EASTER_TEXT: String = "Conversation relationship easter egg text"
    const val CONVERSATION_IM3_RELATION_KNOCKOUT_STATE: String = "Conversation relationship knockout state"
    const val CONVERSATION_IM3_DISCLAIMER: String = "Conversation disclaimer"
    const val CONVERSATION_IM3_MORE_BUTTON: String = "Conversation more button"
    /**
     * "Conversation message bubble peer" is also the start of the peer Tara bubble string two
     * lines down, so only an exact match separates a peer bubble from a peer Tara bubble.
     */
    const val CONVERSATION_IM3_MESSAGE_BUBBLE_PEER: String = "Conversation message bubble peer"
    const val CONVERSATION_IM3_MESSAGE_BUBBLE_MINE: String = "Conversation message bubble mine"
    const val CONVERSATION_IM3_MESSAGE_BUBBLE_MY_TARA: String = "Conversation message bubble my Tara"
    const val CONVERSATION_IM3_MESSAGE_BUBBLE_PEER_TARA: String = "Conversation message bubble peer Tara"
    /**
     * The menu and the quote and copy actions have separate strings, so the menu can be found
     * first and then one action inside it.
     */
    const val CONVERSATION_IM3_MESSAGE_ACTION_MENU: String = "Conversation message action menu"
    const val CONVERSATION_IM3_QUOTE_ACTION: String = "Conversation message quote action"
    const val CONVERSATION_IM3_QUOTE_PREVIEW: String = "Conversation quote preview"
    const val CONVERSATION_IM3_QUOTE_CLEAR: String = "Conversation quote clear button"
    const val CONVERSATION_IM3_COPY_ACTION: String = "Conversation message copy action"
    const val CONVERSATION_IM3_MESSAGE_FAILED_RETRY: String = "Conversation failed message retry button"
    const val CONVERSATION_IM3_TIME_DIVIDER: String = "Conversation time divider"
    /**
     * The readonly back button has its own string apart from the header's back button, so either
     * one can be checked without the other.
     */
    const val CONVERSATION_IM3_LEGACY_BACK_BUTTON: String = "Conversation legacy readonly back button"
    const val CONVERSATION_IM3_LEGACY_READONLY_BANNER: String = "Conversation legacy readonly banner"
    const val CONVERSATION_IM3_CONTINUE_CHAT_BUTTON: String = "Conversation continue chat button"
    const val CONVERSATION_IM3_HISTORY_DIVIDER: String = "Conversation legacy history divider"
    const val CONVERSATION_IM3_HISTORY_ENTRY: String = "Conversation legacy history entry"
    /**
     * The base switch string is the start of each of the three state strings that follow, which
     * differ only in their last word. Use exact matching to tell the switch itself from a state
     * label.
     */
    const val CONVERSATION_IM3_AUTO_REPLY_SWITCH: String = "Conversation Tara auto reply switch"
    const val CONVERSATION_IM3_AUTO_REPLY_SWITCH_ENABLED: String = "Conversation Tara auto reply switch enabled"
    const val CONVERSATION_IM3_AUTO_REPLY_SWITCH_DISABLED: String = "Conversation Tara auto reply switch disabled"
    const val CONVERSATION_IM3_AUTO_REPLY_SWITCH_CHANGING: String = "Conversation Tara auto reply switch changing"
    const val CONVERSATION_IM3_STRANGER_GUIDE_BAR: String = "Conversation stranger guide bar"
    const val CONVERSATION_IM3_ADD_TARA_BUTTON: String = "Conversation add Tara button"
    /**
     * The name says EXECUTING while the string says "searching"; anything matching by text has to
     * use the string.
     */
    const val CONVERSATION_IM3_TARANET_EXECUTING_BANNER: String = "Conversation TaraNet searching banner"
    const val CONVERSATION_IM3_TARANET_CARD_MESSAGE: String = "Conversation TaraNet card message"
    const val CONVERSATION_IM3_INPUT: String = "Conversation message input"
    const val CONVERSATION_IM3_IMAGE_TOOL_BUTTON: String = "Conversation image tool button"
    const val CONVERSATION_IM3_EMOJI_TOOL_BUTTON: String = "Conversation emoji tool button"
    const val CONVERSATION_IM3_CAMERA_TOOL_BUTTON: String = "Conversation camera tool button"
    const val CONVERSATION_IM3_PLUS_TOOL_BUTTON: String = "Conversation plus tool button"
    const val CONVERSATION_IM3_SEND_BUTTON: String = "Conversation send message button"
    const val CONVERSATION_IM3_EMOJI_PANEL: String = "Conversation emoji panel"
    const val CONVERSATION_IM3_MENTION_PANEL: String = "Conversation mention panel"
    const val CONVERSATION_IM3_MENTION_OPTION: String = "Conversation mention option"
    /**
     * The three mention option strings share "Conversation mention" and "option" but differ in the
     * middle words, so none of them is a prefix of the generic "Conversation mention option"
     * above.
     */
    const val CONVERSATION_IM3_MENTION_SELF_TARA_OPTION: String = "Conversation mention self Tara option"
    const val CONVERSATION_IM3_MENTION_PEER_TARA_OPTION: String = "Conversation mention peer Tara option"
    const val CONVERSATION_IM3_MENTION_PEER_USER_OPTION: String = "Conversation mention peer user option"
    const val CONVERSATION_IM3_AVATAR_MY_TARA: String = "Conversation avatar my Tara"
    /**
     * "Conversation avatar peer" is the start of "Conversation avatar peer Tara", the same overlap
     * as the bubble strings, so exact matching is needed here too.
     */
    const val CONVERSATION_IM3_AVATAR_PEER_TARA: String = "Conversation avatar peer Tara"
    const val CONVERSATION_IM3_AVATAR_MINE: String = "Conversation avatar mine"
    const val CONVERSATION_IM3_AVATAR_PEER: String = "Conversation avatar peer"
    /**
     * The name marks this value as the start of a longer label. The string ends without a space or
     * separator, so whatever is joined onto it must bring its own.
     */
    const val CONVERSATION_IM3_AVATAR_MESSAGE_TYPE_PREFIX: String = "Conversation avatar message type"
    /**
     * This label uses neither the conversation nor the helping prefix, though it sits between
     * those blocks.
     */
    const val MESSAGE_ACTIONS_REFRESH_RETAINED: String = "Message actions refresh retained"
    /**
     * Every string in the helping block begins with "Tara helping", which keeps these rows and
     * buttons apart from the similarly named message home and conversation labels.
     */
    const val HELPING_IM3_BACK_BUTTON: String = "Tara helping back button"
    const val HELPING_IM3_ACTIVE_ROW: String = "Tara helping active conversation row"
    const val HELPING_IM3_LEGACY_ROW: String = "Tara helping legacy conversation row"
    const val HELPING_IM3_PROFILE_BUTTON: String = "Tara helping profile button"
    const val HELPING_IM3_REPLY_BUTTON: String = "Tara helping reply button"
    const val HELPING_IM3_VIEW_BUTTON: String = "Tara helping view button"
    const val HELPING_IM3_HISTORY_DIVIDER: String = "Tara helping legacy conversation divider"
    const val HELPING_IM3_END_NOTICE: String = "Tara helping end notice"
    const val HELPING_IM3_PREVIEW_LINE: String = "Tara helping preview line"

    /**
     * Each of the two report pages has its own string, so a check can confirm which page is
     * showing before it touches that page's buttons.
     */
    const val USER_REPORT_OPTION_PAGE: String = "User report option page"
    const val USER_REPORT_OPTION: String = "User report option"
    const val USER_REPORT_DESC_INPUT: String = "User report description input"
    const val USER_REPORT_ADD_IMAGE_BUTTON: String = "User report add image button"
    const val USER_REPORT_SELECTED_IMAGE: String = "User report selected image"
    const val USER_REPORT_NEXT_BUTTON: String = "User report next button"
    const val USER_REPORT_SUBMIT_PAGE: String = "User report submit page"
    const val USER_REPORT_SUBMIT_BUTTON: String = "User report submit button"

    const val INTERACTION_NOTIFICATION_ROW: String = "Interaction notification row"
    const val INTERACTION_MOMENT_LOADING: String = "Interaction moment loading"

    const val MOMENT_DETAIL_CHAT_BUTTON: String = "Moment detail chat button"
    const val MOMENT_DETAIL_LIKE_BUTTON: String = "Moment detail like button"
    const val MOMENT_DETAIL_MORE_BUTTON: String = "Moment detail more button"
    const val MOMENT_DETAIL_AUTHOR: String = "Moment detail author"

    const val TARA_START_PRIVACY_CHECKBOX: String = "Tara start privacy checkbox"
    const val TARA_START_LOGIN_BUTTON: String = "Tara start login button"

    const val LOGIN_PHONE_INPUT: String = "Login phone input"
    const val LOGIN_SEND_SMS_BUTTON: String = "Login send sms button"
    /**
     * Send and resend have separate strings, so a check can tell the first request from a repeat
     * request.
     */
    const val LOGIN_RESEND_SMS_BUTTON: String = "Login resend sms button"
    const val LOGIN_SMS_CODE_INPUT: String = "Login sms code input"
    const val LOGIN_VERIFY_SMS_BUTTON: String = "Login verify sms button"
    const val LOGIN_REFERRAL_CODE_INPUT: String = "Login referral code input"
    /**
     * Apply and verify referral are two separate buttons with distinct strings; the referral input
     * is shared by both.
     */
    const val LOGIN_APPLY_REFERRAL_BUTTON: String = "Login apply referral button"
    const val LOGIN_VERIFY_REFERRAL_BUTTON: String = "Login verify referral button"
    /**
     * The dialog and both of its buttons begin with "App policy" or end with "app policy button",
     * so the dialog can be found before choosing cancel or agree.
     */
    const val APP_POLICY_DIALOG: String = "App policy dialog"
    const val APP_POLICY_CANCEL_BUTTON: String = "Cancel app policy button"
    const val APP_POLICY_AGREE_BUTTON: String = "Agree app policy button"

    const val IMAGE_CROP_CANCEL_BUTTON: String = "Image crop cancel button"
    const val IMAGE_CROP_CONFIRM_BUTTON: String = "Image crop confirm button"

    /**
     * These strings begin with "IM3" rather than a screen name, unlike most other groups.
     */
    const val UPGRADE_IM3_TITLE: String = "IM3 upgrade guide title"
    const val UPGRADE_IM3_SUBTITLE: String = "IM3 upgrade guide subtitle"
    const val UPGRADE_IM3_FEATURE_MSG_UPGRADE: String = "IM3 upgrade guide feature message upgrade"
    const val UPGRADE_IM3_FEATURE_HISTORY_PRESERVED: String =
        "IM3 upgrade guide feature history preserved"
    const val UPGRADE_IM3_CONFIRM_BUTTON: String = "IM3 upgrade guide confirm button"

    const val SEARCH_TARA_INPUT: String = "Search Tara input"
    const val SEARCH_TARA_SUBMIT_BUTTON: String = "Search Tara submit button"
    const val SEARCH_TARA_RESULT_ROW: String = "Search Tara result row"

    const val TARA_HELP_DETAIL_CARD: String = "Tara help detail demand card"
    const val TARA_HELP_DETAIL_OWNER_AVATAR: String = "Tara help detail owner avatar"
    const val TARA_HELP_DETAIL_IMAGE: String = "Tara help detail demand image"
    const val TARA_HELP_DETAIL_DESCRIPTION_TOGGLE: String = "Tara help detail description toggle"
    const val TARA_HELP_DETAIL_MY_TARA_AREA: String = "Tara help detail my Tara area"
    const val TARA_HELP_DETAIL_PEER_TARA_AREA: String = "Tara help detail peer Tara area"
    const val TARA_HELP_DETAIL_EMPTY_STATE: String = "Tara help detail empty state"
    const val TARA_HELP_DETAIL_EDIT_SKILL_BUTTON: String = "Tara help detail edit skill button"
    const val TARA_HELP_DETAIL_SKIP_BUTTON: String = "Tara help detail skip button"
    const val TARA_HELP_DETAIL_SEND_BUTTON: String = "Tara help detail send button"
    /**
     * The task publisher strings sit inside the help detail block with no blank line between them,
     * yet use their own "Task publisher" prefix.
     */
    const val TASK_PUBLISHER_TITLE_INPUT: String = "Task publisher title input"
    const val TASK_PUBLISHER_DESCRIPTION_INPUT: String = "Task publisher description input"
    const val TASK_PUBLISHER_CONTINUE_BUTTON: String = "Task publisher continue button"
    const val TASK_PUBLISHER_PREVIOUS_BUTTON: String = "Task publisher previous button"
    const val TASK_PUBLISHER_PUBLISH_BUTTON: String = "Task publisher publish button"
    /**
     * A second prefix value. Like the avatar message type prefix, it ends without a separator, so
     * any suffix joined onto it has to supply one.
     */
    const val TARA_HELP_VISIBLE_STACK_COUNT_PREFIX: String = "Tara help visible stack count"

    const val EDIT_PROFILE_NICKNAME_ENTRY: String = "Edit profile nickname entry"
    const val EDIT_PROFILE_NICKNAME_INPUT: String = "Edit profile nickname input"

    const val USER_PROFILE_CHAT_ENTRY: String = "User profile chat entry"
    const val USER_PROFILE_SKILL_CHAT_ENTRY: String = "User profile Skill chat entry"
    const val DISCOVER_CHAT_ENTRY: String = "Discover chat entry"
    const val DISCOVER_SKILL_CHAT_ENTRY: String = "Discover Skill chat entry"
    const val SKILL_DETAIL_CHAT_ENTRY: String = "Skill detail chat entry"
    const val DISCOVER_STATUS_CARD_CHAT_ENTRY: String = "Discover status card chat entry"
    /**
     * The request update and add Tara buttons share "Discover" with the AutoConnect strings below
     * but are separate labels.
     */
    const val DISCOVER_REQUEST_UPDATE_BUTTON: String = "Discover request update button"
    const val DISCOVER_ADD_TARA_BUTTON: String = "Discover add Tara button"
    /**
     * "Discover AutoConnect button" and the liquid glass string overlap only in their first two
     * words, so a check expecting one form of the button will not find the other.
     */
    const val DISCOVER_AUTO_CONNECT_BUTTON: String = "Discover AutoConnect button"
    const val DISCOVER_AUTO_CONNECT_BUTTON_LIQUID_GLASS: String =
        "Discover AutoConnect liquid glass button"
    const val DISCOVER_AUTO_CONNECT_OVERLAY: String = "Discover AutoConnect overlay"
    const val DISCOVER_AUTO_CONNECT_HIGHLIGHT_TARGET: String = "Discover AutoConnect highlight target"
    const val DISCOVER_AUTO_CONNECT_SKILL_PICK_TARGET: String = "Discover AutoConnect skill pick target"
    const val DISCOVER_AUTO_CONNECT_THINKING_TEXT: String = "Discover AutoConnect thinking text"
    /**
     * This label and the two recommend "state" strings below read as names of states rather than
     * controls, yet they are plain labels like the rest.
     */
    const val DISCOVER_AUTO_CONNECT_STEP_STATE: String = "Discover AutoConnect step state"
    const val DISCOVER_AUTO_CONNECT_STOP_BUTTON: String = "Discover AutoConnect stop button"
    const val DISCOVER_AUTO_CONNECT_LIKE_BUTTON: String = "Discover AutoConnect like button"
    const val DISCOVER_RECOMMEND_CARD: String = "Discover recommend card"
    const val DISCOVER_RECOMMEND_AVATAR: String = "Discover recommend avatar"
    const val DISCOVER_RECOMMEND_NICKNAME: String = "Discover recommend nickname"
    const val DISCOVER_RECOMMEND_DEMAND: String = "Discover recommend demand"
    const val DISCOVER_RECOMMEND_REASON_TEXT: String = "Discover recommend reason text"
    const val DISCOVER_RECOMMEND_SCROLL_STATE: String = "Discover recommend scroll state"
    const val DISCOVER_RECOMMEND_PAGE_STATE: String = "Discover recommend page state"
    /**
     * The chat setting and chat ability strings follow the discovery block with no blank line but
     * begin with "Chat", not "Discover".
     */
    const val CHAT_SETTING_BLOCK_SWITCH: String = "Chat setting block switch"
    const val CHAT_ABILITY_SHEET: String = "Chat ability sheet"
    const val CHAT_TARANET_ABILITY_OPTION: String = "Chat TaraNet ability option"
    /**
     * The "selected" string is a separate label from the option above, not an extension of it, so
     * matching the option string does not also find its selected form.
     */
    const val CHAT_TARANET_ABILITY_SELECTED: String = "Chat TaraNet ability selected"

    /**
     * The count and dot for the messages tab are two labels, mirroring the number and dot badges
     * on the message home screen.
     */
    const val SHELL_MESSAGE_TAB_UNREAD_COUNT: String = "Messages tab unread count"
    const val SHELL_MESSAGE_TAB_UNREAD_DOT: String = "Messages tab unread dot"
    /**
     * The TaraNet tab has one dot on the tab and one on its avatar, each with its own string.
     */
    const val SHELL_TARANET_TAB_RED_DOT: String = "TaraNet tab unread dot"
    const val SHELL_TARANET_TAB_AVATAR_RED_DOT: String = "TaraNet tab avatar unread dot"

    const val PUBLISH_SHEET: String = "Publish sheet"
    const val PUBLISH_TASK_OPTION: String = "Publish sheet task option"
    const val PUBLISH_POST_STATUS_OPTION: String = "Publish sheet post status option"
    const val PUBLISH_CANCEL_BUTTON: String = "Publish sheet cancel button"

    /**
     * Most strings in this block begin with "TaraNet moment". The search entry and the feed chat
     * and filter strings drop "moment", so a prefix match on "TaraNet moment" leaves those out.
     */
    const val TARANET_MOMENT_FEED_LIST: String = "TaraNet moment feed list"
    const val TARANET_MOMENT_CARD: String = "TaraNet moment card"
    const val TARANET_MOMENT_FOLD_BLANK: String = "TaraNet moment fold blank area"
    const val TARANET_MOMENT_FOLD_CTA: String = "TaraNet moment fold cta"
    const val TARANET_MOMENT_FOLD_AVATAR: String = "TaraNet moment fold avatar"
    const val TARANET_MOMENT_AUTHOR_AVATAR: String = "TaraNet moment author avatar"
    const val TARANET_MOMENT_IMAGE: String = "TaraNet moment image"
    const val TARANET_EMPTY_STATE: String = "TaraNet moment empty state"
    const val TARANET_EMPTY_PRIMARY_BUTTON: String = "TaraNet moment empty primary button"
    const val TARANET_ERROR_STATE: String = "TaraNet moment error state"
    const val TARANET_ERROR_RETRY_BUTTON: String = "TaraNet moment error retry button"
    const val TARANET_REFRESH_INDICATOR: String = "TaraNet moment refresh indicator"
    const val TARANET_DESIGN_TOAST: String = "TaraNet moment design toast"
    const val TARANET_MOMENT_AUTHOR_NAME: String = "TaraNet moment author name"
    const val TARANET_MOMENT_CHAT_BUTTON: String = "TaraNet moment chat button"
    /**
     * "TaraNet moment text" is the start of "TaraNet moment text toggle", so only an exact match
     * picks the text without its toggle.
     */
    const val TARANET_MOMENT_TEXT: String = "TaraNet moment text"
    const val TARANET_MOMENT_TEXT_TOGGLE: String = "TaraNet moment text toggle"
    /**
     * The like target button and the like button strings share only their first words and last
     * word, so neither contains the other.
     */
    const val TARANET_MOMENT_LIKE_TARGET_BUTTON: String = "TaraNet moment like target button"
    const val TARANET_MOMENT_LIKE_BUTTON: String = "TaraNet moment like button"
    const val TARANET_MOMENT_MORE_BUTTON: String = "TaraNet moment more button"
    const val TARANET_SEARCH_ENTRY: String = "TaraNet search entry"
    const val TARANET_STATUS_SETTINGS_SHEET: String = "TaraNet moment status settings sheet"
    const val TARANET_STATUS_SETTINGS_CLOSE_BUTTON: String =
        "TaraNet moment status settings close button"
    const val TARANET_HIDE_UPDATES_ACTION: String = "TaraNet moment hide updates action"
    const val TARANET_REPORT_ACTION: String = "TaraNet moment report action"
    const val TARANET_DISPATCH_BUTTON: String = "TaraNet moment dispatch button"
    const val TARANET_DISPATCH_PANEL: String = "TaraNet moment dispatch panel"
    const val TARANET_DISPATCH_INPUT: String = "TaraNet moment dispatch input"
    const val TARANET_DISPATCH_AUTO_BUTTON: String = "TaraNet moment dispatch auto button"
    const val TARANET_DISPATCH_SEND_BUTTON: String = "TaraNet moment dispatch send button"
    /**
     * The dispatch flow has separate strings for its sending state and for the sent button, so a
     * check can see each step in turn.
     */
    const val TARANET_DISPATCH_SENDING_STATE: String = "TaraNet moment dispatch sending state"
    const val TARANET_DISPATCH_SENT_BUTTON: String = "TaraNet moment dispatch sent button"
    const val TARANET_FEED_SKELETON: String = "TaraNet moment feed skeleton"
    const val TARANET_FEED_CHAT_ENTRY: String = "TaraNet feed chat entry"
    const val TARANET_FEED_FILTER_ENTRY: String = "TaraNet feed filter entry"
    const val TARANET_FEED_FILTER_MUTUAL: String = "TaraNet feed filter mutual"
    const val TARANET_FEED_FILTER_ADDED: String = "TaraNet feed filter added"

    const val MY_PROFILE_CHANGE_COVER_ENTRY: String = "My profile change cover entry"
    const val MY_PROFILE_TASK_MORE_ENTRY: String = "My profile task more entry"
    const val MY_PROFILE_SKILL_ENTRY: String = "My profile skill entry"
    const val MY_PROFILE_DEFAULT_COVER_HINT: String = "My profile default cover hint"

    const val SKILL_EDIT_NAME_INPUT: String = "Skill edit name input"
    const val SKILL_EDIT_DESCRIPTION_INPUT: String = "Skill edit description input"
    /**
     * This string reads "Save skill edit" rather than the "Skill edit ... button" pattern of its
     * neighbours; match on the string itself.
     */
    const val SKILL_EDIT_SAVE_BUTTON: String = "Save skill edit"

    const val ONBOARDING_AVATAR_PICKER: String = "Onboarding avatar picker"
    const val ONBOARDING_BIRTH_YEAR_INPUT: String = "Onboarding birth year input"
    const val ONBOARDING_BIRTH_MONTH_INPUT: String = "Onboarding birth month input"
    const val ONBOARDING_BIRTH_DAY_INPUT: String = "Onboarding birth day input"
    const val ONBOARDING_NICKNAME_INPUT: String = "Onboarding nickname input"
    const val ONBOARDING_USER_INFO_CONTINUE_BUTTON: String = "Onboarding user info continue button"
    const val ONBOARDING_SOCIAL_TIP_AGREE_BUTTON: String = "Onboarding social tip agree button"
    const val ONBOARDING_GENDER_MALE_BUTTON: String = "Onboarding gender male button"
    const val ONBOARDING_GENDER_FEMALE_BUTTON: String = "Onboarding gender female button"
    const val ONBOARDING_MORE_INFO_INPUT: String = "Onboarding more info input"
    const val ONBOARDING_MORE_INFO_IMAGE_PICKER: String = "Onboarding more info image picker"
    const val ONBOARDING_USER_INFO_ACTIVATE_BUTTON: String = "Onboarding user info activate button"
    const val ONBOARDING_ACTIVATION_BUTTON: String = "Onboarding activation button"
    const val ONBOARDING_TARA_AVATAR_CONFIRM_BUTTON: String = "Onboarding Tara avatar confirm button"
    const val ONBOARDING_SKILL_CONFIRM_BUTTON: String = "Onboarding skill confirm button"
    const val ONBOARDING_COMPLETE_TASK_BUTTON: String = "Onboarding complete task button"
    /**
     * The observation strings for buttons and states lead with a verb, such as "Confirm" or
     * "Ignore", while the item strings lead with "Observation suggestion".
     */
    const val OBSERVATION_CREATE_ITEM: String = "Observation suggestion create item"
    const val OBSERVATION_CREATE_CONFIRM_BUTTON: String = "Confirm create observation suggestion"
    const val OBSERVATION_CREATE_ACCEPTED_STATE: String = "Create observation suggestion accepted"
    const val OBSERVATION_UPDATE_ITEM: String = "Observation suggestion update item"
    const val OBSERVATION_UPDATE_EDIT_BUTTON: String = "Edit update observation suggestion"
    const val OBSERVATION_UPDATE_CONFIRM_BUTTON: String = "Confirm update observation suggestion"
    const val OBSERVATION_UPDATE_ACCEPTED_STATE: String = "Update observation suggestion accepted"
    /**
     * The delete group has only an item and an ignore button, unlike create and update, which each
     * also have an accepted state.
     */
    const val OBSERVATION_DELETE_ITEM: String = "Observation suggestion delete item"
    const val OBSERVATION_DELETE_IGNORE_BUTTON: String = "Ignore delete observation suggestion"
    /**
     * The name says SHEET and IM3 while the string is "Tara observation dialog" with no
     * "Conversation" prefix, so searching by the conversation prefix will not find it.
     */
    const val CONVERSATION_IM3_TARA_OBSERVATION_SHEET: String = "Tara observation dialog"
    const val CONVERSATION_IM3_VIEW_OBSERVATIONS_ENTRY: String = "View Tara observations entry"

    /**
     * Add and remove image are separate buttons, and the selected image has its own label, so a
     * check can see an image appear and then go away.
     */
    const val UPDATE_STATUS_CONTENT_INPUT: String = "Update status content input"
    const val UPDATE_STATUS_ADD_IMAGE_BUTTON: String = "Update status add image button"
    const val UPDATE_STATUS_SELECTED_IMAGE: String = "Update status selected image"
    const val UPDATE_STATUS_REMOVE_IMAGE_BUTTON: String = "Update status remove image button"
    /**
     * The write and clear state buttons have distinct strings, so either action can be picked
     * without matching the other.
     */
    const val UPDATE_STATUS_WRITE_STATE_BUTTON: String = "Update status write state button"
    const val UPDATE_STATUS_CLEAR_STATE_BUTTON: String = "Update status clear state button"
    const val UPDATE_STATUS_CLOSE_BUTTON: String = "Update status close button"
    const val UPDATE_STATUS_POST_BUTTON: String = "Update status post button"

    const val SELECT_STATUS_OPTION: String = "Select status option"
    const val SELECT_STATUS_CLOSE_BUTTON: String = "Select status close button"
    /**
     * The custom state entry opens the input, which has its own confirm and cancel strings; all
     * four begin with "Select status custom state".
     */
    const val SELECT_STATUS_CUSTOM_STATE_ENTRY: String = "Select status custom state entry"
    const val SELECT_STATUS_CUSTOM_STATE_INPUT: String = "Select status custom state input"
    const val SELECT_STATUS_CUSTOM_STATE_CONFIRM_BUTTON: String =
        "Select status custom state confirm button"
    const val SELECT_STATUS_CUSTOM_STATE_CANCEL_BUTTON: String =
        "Select status custom state cancel button"
}
