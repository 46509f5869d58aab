/*
 * Integer ids for the chat module's drawables: message bubble and status backgrounds, icons, tarot
 * card and spread graphics, and loading indicators, read as static fields of a class that cannot
 * be instantiated.
 */
package com.torlavel.chat;

public final class R$drawable {
    /**
     * Ids rise with the names' alphabetical order and interleave with the auth module's drawables:
     * auth bg_circle is 2131165315, between bg_cancel_button (312) and bg_copy_popup_with_arrow
     * (316) here, so no id collides across the two.
     */
    public static int bg_avatar=2131165310;
    public static int bg_button_purple_gradient=2131165311;
    public static int bg_cancel_button=2131165312;
    public static int bg_copy_popup_with_arrow=2131165316;
    public static int bg_dialog_tarot_guide=2131165323;
    public static int bg_invalid_message=2131165324;
    public static int bg_message_received=2131165327;
    public static int bg_message_sent=2131165328;
    public static int bg_reply_quote=2131165330;
    public static int bg_resend_button=2131165331;
    public static int bg_resend_dialog=2131165332;
    public static int bg_spread_des=2131165333;
    public static int bg_system_message=2131165336;
    public static int bg_tarot_card=2131165337;
    public static int bg_tarot_draw_button=2131165338;
    public static int bg_tarot_new=2131165339;
    /**
     * Tarot spread graphics come in plain and selected forms: the _normal and _selected
     * backgrounds here, and the _sel variant beside each ic_tarot icon below.
     */
    public static int bg_tarot_spread_normal=2131165340;
    public static int bg_tarot_spread_selected=2131165341;
    public static int bg_upload_toast=2131165342;
    public static int ic_copy=2131165486;
    public static int ic_default_avatar=2131165487;
    public static int ic_failed=2131165495;
    public static int ic_image_error=2131165525;
    public static int ic_notification=2131165559;
    public static int ic_reply=2131165569;
    public static int ic_sending=2131165575;
    public static int ic_tarot_none=2131165620;
    public static int ic_tarot_none_sel=2131165621;
    public static int ic_tarot_placeholder=2131165622;
    public static int ic_tarot_time=2131165623;
    public static int ic_tarot_time_sel=2131165624;
    public static int ic_tarot_triangle=2131165625;
    public static int ic_tarot_triangle_sel=2131165626;
    public static int ic_uploading=2131165634;
    public static int ic_warning=2131165636;
    public static int simple_loading=2131165806;
    public static int simple_loading_gray=2131165807;

    private R$drawable() {}
}
