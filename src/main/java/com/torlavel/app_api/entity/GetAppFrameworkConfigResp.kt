/*
 * Holds the framework configuration that the app receives as JSON, mapped field by field through
 * Gson's SerializedName keys. It brings together feature switches, note emotions and spreads,
 * emoji payloads, links, regex strings and an RSA public key string, so that one decoded object
 * carries all of these settings.
 */
package com.torlavel.app_api.entity

import com.google.gson.annotations.SerializedName

/**
 * Properties typed with a question mark are the only ones that may hold null in Kotlin. The two
 * whitelist lists default to null, so Kotlin code that builds this class directly can leave them
 * out. Being a data class, equality and copy cover every property listed here.
 */
data class GetAppFrameworkConfigResp(
    @SerializedName("note_available")
    val noteAvailable: Boolean,
    @SerializedName("note_signature")
    val noteSignature: String,
    @SerializedName("app_update_info")
    val appUpdateInfo: AppUpdateInfo?,
    //情绪列表
    @SerializedName("note_emotions")
    val noteEmotions: List<String>,
    //所有可用的牌阵信息
    @SerializedName("spreads")
    val spreads: List<Spread>,
    //社区功能是否可用
    @SerializedName("community_available")
    val communityAvailable:Boolean,
    //新手引导
    @SerializedName("novice_guide_status")
    val noviceGuideStatus: List<NoviceGuideStatus>?,
    //按ID查找朋友是否可用
    @SerializedName("search_by_id_available")
    val searchByIdAvailable:Boolean,
    //社区入口
    @SerializedName("community_application_url")
    val communityApplicationUrl:String?,
    @SerializedName("poke_emoji")
    val pokeEmoji: EmojiData?,
    @SerializedName("urge_update_emoji")
    val urgeUpdateEmoji: EmojiData?,
    @SerializedName("is_v10_user")
    val isV10User: Boolean,
    @SerializedName("tara_net_available")
    val taraNetAvailable: Boolean,
    @SerializedName("tara_memory_privacy_url")
    val taraMemoryPrivacyUrl: String,
    @SerializedName("notice_public_bhv_cnt")
    val noticePublicBhvCnt: List<Int>?,
    @SerializedName("add_friend_emoji")
    val addFriendEmoji: EmojiData?,
    @SerializedName("referral_available")
    val isReferralAvailable: Boolean,
    @SerializedName("tara_num_regex")
    val taraNumRegex: String,
    @SerializedName("rsa_public_key")
    val rsaPublicKey: String,
    @SerializedName("tara_use_guide_url")
    val taraUseGuideUrl: String?,
    @SerializedName("teen_mode")
    val teenMode: Boolean,
    @SerializedName("h5_link_whitelist_regexes")
    val h5LinkWhitelistRegexes:List<String>?=null,
    @SerializedName("h5_bridge_whitelist_regexes")
    val h5BridgeWhitelistRegexes:List<String>?=null,
)
