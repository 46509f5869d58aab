/*
 * Static integer ids for auth module drawables; the private constructor prevents instances, so
 * fields are read statically.
 */
package com.torlavel.auth;

public final class R$drawable {
    public static int bg_circle=2131165315;
    public static int bg_login_gradient=2131165325;
    public static int ic_agreement_checked=2131165437;
    public static int ic_agreement_unchecked=2131165438;
    public static int ic_back=2131165440;

    private R$drawable() {}
}
