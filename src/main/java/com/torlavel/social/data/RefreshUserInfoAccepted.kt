/*
 * Writes an accepted profile response to local storage for uid: first the profile with its guest
 * flag, then the agent config.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UserProfileResp

internal suspend fun SocialRepository.refreshUserInfoAccepted(userInfo: UserProfileResp, uid: String) {
    updateLocalProfile(userInfo.userProfile, userInfo.isGuest, uid)
    updateLocalAgentConfig(userInfo.agentConfig, uid)
}
