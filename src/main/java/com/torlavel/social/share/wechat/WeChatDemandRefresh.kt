package com.torlavel.social.share.wechat

import app.social.model.UserDemand

/** Outcome of refreshing the owner's demand before a WeChat share is prepared. */
sealed interface WeChatDemandRefresh

/** The demand was fetched; null when the owner has no demand to show. */
data class WeChatDemandRefreshed(val userDemand: UserDemand?) : WeChatDemandRefresh

/** The demand could not be fetched, so the share is not prepared. */
object WeChatDemandRefreshFailed : WeChatDemandRefresh
