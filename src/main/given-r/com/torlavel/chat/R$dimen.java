/*
 * Resource ids for two chat dimensions: a dialog top margin and the status bar height.
 */
package com.torlavel.chat;

public final class R$dimen {
    public static int os_card_dialog_margin_top=2131100589;
    public static int status_bar_height=2131100609;

    private R$dimen() {}
}
