/*
 * Holds performance-log upload settings and credentials; isUsable accepts them only when every
 * field matches the fixed constants or the credential rules.
 */
package com.syrara.tara.performance

data class SlsPerformanceConfig(
    val enabled: Boolean,
    val endpoint: String,
    val project: String,
    val logstore: String,
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String = ""
) {
    /**
     * Conditions run left to right and stop at the first failure, so a disabled config returns
     * false before any credential is checked.
     */
    fun isUsable(): Boolean {
        return enabled &&
            endpoint == ENDPOINT &&
            project == PROJECT &&
            logstore in ALLOWED_STAGES &&
            ACCESS_KEY_ID_PATTERN.matches(accessKeyId) &&
            isValidCredential(accessKeySecret) &&
            // 临时 STS 凭证必须带安全令牌，长期凭证不能携带安全令牌。
            if (accessKeyId.startsWith("STS.")) isValidCredential(securityToken)
            else securityToken.isEmpty()
    }

    companion object {
        const val ENDPOINT = "https://cn-shenzhen.log.aliyuncs.com"
        const val PROJECT = "tara-client"
        val ALLOWED_STAGES = setOf("app-qa", "app-prod")
        // 阿里云 AccessKey ID 仅允许这类键前缀。
        private val ACCESS_KEY_ID_PATTERN = Regex("^(?:LTAI|STS\\.)[A-Za-z0-9._-]{12,80}$")

        fun isValidCredential(value: String): Boolean {
            // Length must fall within 16 to 2048, so a 15-character secret fails.
            if (value.isEmpty() || value.length !in 16..2048) return false
            // Any whitespace or control character anywhere rejects the whole value.
            if (value.any(Char::isWhitespace) || value.any(Char::isISOControl)) return false
            return true
        }
    }
}
