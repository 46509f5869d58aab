/*
 * View ids for the chat screens: message rows with avatar, text, image, status and reply quote,
 * upload overlays, the copy popup, dialog buttons, and a three-card tarot layout with spread
 * choices.
 */
package com.torlavel.chat;

public final class R$id {
    /**
     * These ids share one sorted sequence with the auth module's view ids: auth btnBack is
     * 2131296391, just before btnKnow here at 2131296396, since 'B' sorts before 'K'.
     */
    public static int btnKnow=2131296396;
    public static int btn_cancel=2131296406;
    public static int btn_draw=2131296409;
    public static int btn_resend=2131296414;
    public static int image_container=2131296599;
    public static int iv_avatar=2131296630;
    /**
     * The tarot layout numbers its cards 1 to 3, and each card has a matching image, name and
     * position id below.
     */
    public static int iv_card1=2131296635;
    public static int iv_card2=2131296636;
    public static int iv_card3=2131296637;
    public static int iv_image=2131296648;
    public static int iv_status=2131296660;
    public static int iv_warning=2131296664;
    public static int layout_cards=2131296670;
    public static int layout_spread1=2131296673;
    public static int layout_spread2=2131296674;
    public static int layout_spread3=2131296675;
    public static int layout_spread_selection=2131296676;
    public static int ll_spread_des=2131296707;
    public static int progressBar=2131296864;
    public static int rl_reply_quote=2131296906;
    /**
     * Uppercase sorts before the underscore, so tvUploadStatus (2131297076) comes before
     * tv_card1_name (2131297081), and auth tvTitle at 2131297075 sits just ahead of both.
     */
    public static int tvUploadStatus=2131297076;
    public static int tv_card1_name=2131297081;
    public static int tv_card1_position=2131297082;
    public static int tv_card2_name=2131297083;
    public static int tv_card2_position=2131297084;
    public static int tv_card3_name=2131297085;
    public static int tv_card3_position=2131297086;
    public static int tv_copy=2131297104;
    public static int tv_img1=2131297113;
    public static int tv_img2=2131297114;
    public static int tv_img3=2131297115;
    public static int tv_invalid_message=2131297116;
    public static int tv_message=2131297118;
    public static int tv_reply=2131297125;
    public static int tv_reply_content=2131297126;
    public static int tv_spread1=2131297131;
    public static int tv_spread2=2131297132;
    public static int tv_spread3=2131297133;
    public static int tv_spread_des1=2131297134;
    public static int tv_spread_des2=2131297135;
    public static int tv_system_message=2131297141;
    public static int tv_time=2131297145;
    public static int tv_title=2131297146;
    public static int upload_loading=2131297160;
    public static int upload_overlay=2131297161;
    public static int v_line=2131297164;

    private R$id() {}
}
