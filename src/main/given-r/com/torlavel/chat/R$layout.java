/*
 * Layout resource ids for chat dialogs, message list items by sender and content type, a copy
 * popup and an upload toast.
 */
package com.torlavel.chat;

public final class R$layout {
    public static int dialog_resend_message=2131492943;
    public static int dialog_tarot_guide=2131492944;
    /**
     * Auth's activity_webview is 2131492916, below dialog_resend_message here, so layout ids from
     * both modules form one sorted sequence.
     */
    public static int item_chat_invalid=2131492953;
    public static int item_chat_received_image=2131492954;
    public static int item_chat_received_text=2131492955;
    public static int item_chat_sent_image=2131492956;
    public static int item_chat_sent_text=2131492957;
    public static int item_chat_system=2131492958;
    public static int item_chat_tarot=2131492959;
    public static int popup_copy=2131493037;
    public static int toast_image_upload=2131493067;

    private R$layout() {}
}
