/*
 * Maps a manufacturer string and Android SDK level to a BadgeCapability; null or unlisted
 * manufacturers get UNSUPPORTED.
 */
package com.syrara.tara.push

object BadgeCapabilityResolver {
    private const val COLOR_OS_16_ANDROID_API = 36

    /**
     * Input is trimmed and lowercased first, so padded or upper-case values still match.
     */
    fun resolve(
        rawManufacturer: String?,
        androidSdkInt: Int
    ): BadgeCapability = when (rawManufacturer?.trim()?.lowercase()) {
        "oppo" -> if (androidSdkInt >= COLOR_OS_16_ANDROID_API) {
            BadgeCapability.OPLUS_LOCAL_ABSOLUTE
        } else {
            BadgeCapability.SERVER_NOTIFICATION_ONLY
        }
        "realme", "oneplus" -> BadgeCapability.SERVER_NOTIFICATION_ONLY
        "huawei", "vivo", "honor" -> BadgeCapability.LOCAL_ABSOLUTE
        "xiaomi", "google", "aosp" -> BadgeCapability.SYSTEM_MANAGED
        else -> BadgeCapability.UNSUPPORTED
    }
}
