/*
 * Resource ids for the chat module's dialog enter and exit animations.
 */
package com.torlavel.chat;

public final class R$anim {
    public static int dialog_enter=2130772003;
    public static int dialog_exit=2130772004;

    private R$anim() {}
}
