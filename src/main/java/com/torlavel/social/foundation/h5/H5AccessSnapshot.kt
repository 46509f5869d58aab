package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/** H5 访问快照：凭证、链接规则及规则 fingerprint。 */
data class H5AccessSnapshot internal constructor(
    val credential: AuthCredentialSnapshot.LoggedIn,
    val rules: H5LinkRuleSet,
    val ruleFingerprint: H5AccessRuleFingerprint = rules.fingerprint,
)
