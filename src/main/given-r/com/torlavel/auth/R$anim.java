/*
 * Static integer resource ids for three auth module animations.
 */
package com.torlavel.auth;

public final class R$anim {
    public static int back_slide_in=2130771983;
    public static int slide_in=2130772048;
    public static int slide_out=2130772049;

    private R$anim() {}
}
