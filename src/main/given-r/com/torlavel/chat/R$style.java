/*
 * Style resource ids for chat dialogs and their animation.
 */
package com.torlavel.chat;

public final class R$style {
    public static int CustomDialog=2131951920;
    public static int DialogAnimation=2131951921;
    public static int TransparentDialog=2131952405;

    private R$style() {}
}
