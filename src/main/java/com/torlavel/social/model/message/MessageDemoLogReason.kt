/*
 * Reasons attached to demo log events, each with a snake_case wire value that MessageDemoLogger
 * appends as reason=. They cover search skips, camera and QR scanning failures, permission
 * outcomes and web page loading.
 */
package com.torlavel.social.model.message

enum class MessageDemoLogReason(val wireValue: String) {
    EmptyQuery("empty_query"),
    StaleGeneration("stale_generation"),
    Cancelled("cancelled"),
    InvalidQr("invalid_qr"),
    PermissionDenied("permission_denied"),
    PermissionPermanentlyDenied("permission_permanently_denied"),
    NoBackCamera("no_back_camera"),
    BindFailure("bind_failure"),
    ScanFailure("scan_failure"),
    DeferredUntilResume("deferred_until_resume"),
    NonAllowlistedMainFrame("non_allowlisted_main_frame"),
    UnsupportedScheme("unsupported_scheme"),
    HttpUpgrade("http_upgrade"),
    WebResourceFailure("web_resource_failure"),
}
