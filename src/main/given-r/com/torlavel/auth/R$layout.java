package com.torlavel.auth;

/**
 * Resource id of the auth module's web view screen layout.
 */
public final class R$layout {
    public static int activity_webview=2131492916;

    private R$layout() {}
}
