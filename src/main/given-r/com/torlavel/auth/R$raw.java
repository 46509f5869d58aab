/*
 * Resource id of a raw video resource in the auth module.
 */
package com.torlavel.auth;

public final class R$raw {
    public static int splash_video=2131820553;

    private R$raw() {}
}
