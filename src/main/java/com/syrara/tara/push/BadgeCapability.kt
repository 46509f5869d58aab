/*
 * Badge-handling modes that BadgeCapabilityResolver can assign to a device.
 */
package com.syrara.tara.push

enum class BadgeCapability {
    LOCAL_ABSOLUTE,
    OPLUS_LOCAL_ABSOLUTE,
    SYSTEM_MANAGED,
    SERVER_NOTIFICATION_ONLY,
    UNSUPPORTED
}
