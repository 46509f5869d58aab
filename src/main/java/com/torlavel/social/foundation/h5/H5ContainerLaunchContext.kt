package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/**
 * H5 容器的启动上下文。
 *
 * @param initialUrl 初始 URL。
 * @param initialTitle 初始标题，可为空。
 * @param shareSnapshot 分享用的 [H5Destination] 快照。
 * @param initialCredential 初始凭证快照。
 * @param accessFingerprint 初始访问规则 fingerprint。
 */
internal data class H5ContainerLaunchContext(
    val initialUrl: String,
    val initialTitle: String?,
    val shareSnapshot: H5Destination,
    val initialCredential: AuthCredentialSnapshot.LoggedIn,
    val accessFingerprint: H5AccessRuleFingerprint,
)
