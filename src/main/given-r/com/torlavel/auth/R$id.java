/*
 * View ids for the web view screen's back button, title and web view.
 */
package com.torlavel.auth;

public final class R$id {
    public static int btnBack=2131296391;
    public static int tvTitle=2131297075;
    public static int webView=2131297186;

    private R$id() {}
}
