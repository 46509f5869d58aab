package com.torlavel.lucky;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int arcColor = 2130903133;
        public static int arcWidth = 2130903135;
        public static int buttonIcon = 2130903248;
        public static int buttonIconSize = 2130903250;
        public static int buttonIconTextSpacing = 2130903251;
        public static int buttonText = 2130903258;
        public static int buttonTextColor = 2130903259;
        public static int buttonTextSize = 2130903260;
        public static int indicatorColor = 2130903758;
        public static int indicatorRadius = 2130903762;
        public static int indicatorRingColor = 2130903763;
        public static int indicatorRingRadius = 2130903764;
        public static int indicatorRingWidth = 2130903765;
        public static int indicatorSideArcColor = 2130903766;
        public static int indicatorSideArcLength = 2130903767;
        public static int indicatorSideArcWidth = 2130903768;
        public static int showIndicator = 2130904220;

        private attr() {
        }
    }

    public static final class color {
        public static int lucky_background = 2131034245;
        public static int lucky_card_border = 2131034246;
        public static int lucky_date_background = 2131034247;
        public static int lucky_date_selected = 2131034248;
        public static int lucky_gold = 2131034249;
        public static int lucky_gold_light = 2131034250;
        public static int lucky_golden = 2131034251;
        public static int lucky_purple = 2131034252;
        public static int lucky_purple_dark = 2131034253;
        public static int lucky_text_dark = 2131034254;
        public static int lucky_text_gray = 2131034255;
        public static int lucky_white = 2131034256;

        private color() {
        }
    }

    public static final class dimen {
        public static int tarot_card_large_size = 2131100614;
        public static int tarot_card_normal_size = 2131100615;
        public static int tarot_card_small_size = 2131100616;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int analyze_sjzj = 2131165304;
        public static int analyze_ssj = 2131165305;
        public static int analyze_wpz = 2131165306;
        public static int bg_card_placeholder = 2131165313;
        public static int bg_center_analyze = 2131165314;
        public static int bg_date_dot = 2131165317;
        public static int bg_date_selector = 2131165318;
        public static int bg_lucky_gradient = 2131165326;
        public static int bg_reply_button = 2131165329;
        public static int bg_suggestion_content = 2131165334;
        public static int bg_suggestion_item = 2131165335;
        public static int bg_tarot_card = 2131165337;
        public static int burn00000 = 2131165356;
        public static int burn00001 = 2131165357;
        public static int burn00002 = 2131165358;
        public static int burn00003 = 2131165359;
        public static int burn00004 = 2131165360;
        public static int burn00005 = 2131165361;
        public static int burn00006 = 2131165362;
        public static int burn00007 = 2131165363;
        public static int burn00008 = 2131165364;
        public static int burn00009 = 2131165365;
        public static int burn00010 = 2131165366;
        public static int burn00011 = 2131165367;
        public static int burn00012 = 2131165368;
        public static int burn00013 = 2131165369;
        public static int burn00014 = 2131165370;
        public static int burn00015 = 2131165371;
        public static int burn00016 = 2131165372;
        public static int burn00017 = 2131165373;
        public static int burn00018 = 2131165374;
        public static int burn00019 = 2131165375;
        public static int burn00020 = 2131165376;
        public static int burn00021 = 2131165377;
        public static int burn00022 = 2131165378;
        public static int burn00023 = 2131165379;
        public static int burn00024 = 2131165380;
        public static int burn00025 = 2131165381;
        public static int burn00026 = 2131165382;
        public static int burn00027 = 2131165383;
        public static int burn00028 = 2131165384;
        public static int burn00029 = 2131165385;
        public static int burn00030 = 2131165386;
        public static int burn00031 = 2131165387;
        public static int burn00032 = 2131165388;
        public static int burn00033 = 2131165389;
        public static int burn00034 = 2131165390;
        public static int burn00035 = 2131165391;
        public static int burn_animation = 2131165392;
        public static int draw_card_general_flip_button = 2131165419;
        public static int draw_card_general_submit_button = 2131165420;
        public static int ic_back = 2131165440;
        public static int ic_lucky_avatar_light = 2131165528;
        public static int ic_lucky_circle_inner = 2131165530;
        public static int ic_lucky_circle_outside = 2131165531;
        public static int ic_lucky_tara = 2131165532;
        public static int ic_lucky_tarot_bg = 2131165533;
        public static int ic_reply_luck = 2131165570;
        public static int line = 2131165658;
        public static int luck_jiedu_button = 2131165660;
        public static int one_card = 2131165733;
        public static int shuffle_circle = 2131165803;
        public static int shuffle_dl_button = 2131165804;
        public static int shuffle_next_button = 2131165805;
        public static int tarot = 2131165810;
        public static int three_card = 2131165812;
        public static int two_card = 2131165815;

        private drawable() {
        }
    }

    public static final class id {
        public static int arc_lower = 2131296360;
        public static int card_ll_reply_button = 2131296424;
        public static int cl_center_analyze = 2131296447;
        public static int cl_drawn_card_container = 2131296448;
        public static int cl_header = 2131296449;
        public static int fan_card_list_view = 2131296541;
        public static int fl_cards_container = 2131296557;
        public static int fragmentContainer = 2131296563;
        public static int iv_avatar_light = 2131296631;
        public static int iv_back = 2131296632;
        public static int iv_bottom_container = 2131296633;
        public static int iv_burn_animation = 2131296634;
        public static int iv_card_tarot = 2131296638;
        public static int iv_center_analyze_result = 2131296639;
        public static int iv_circle_inner = 2131296640;
        public static int iv_circle_outside = 2131296641;
        public static int iv_dl_button = 2131296642;
        public static int iv_drawn_card = 2131296643;
        public static int iv_drawn_card_1 = 2131296644;
        public static int iv_drawn_card_2 = 2131296645;
        public static int iv_drawn_card_3 = 2131296646;
        public static int iv_finish = 2131296647;
        public static int iv_left_big_dot = 2131296649;
        public static int iv_left_small_dot = 2131296650;
        public static int iv_line = 2131296651;
        public static int iv_next_button = 2131296652;
        public static int iv_right_big_dot = 2131296657;
        public static int iv_right_small_dot = 2131296658;
        public static int iv_select = 2131296659;
        public static int iv_submit = 2131296661;
        public static int iv_tara_avatar = 2131296662;
        public static int iv_tarot_card_bg = 2131296663;
        public static int left_line = 2131296682;
        public static int left_line_analyze = 2131296683;
        public static int ll_bottom_buttons = 2131296694;
        public static int ll_card = 2131296695;
        public static int ll_card_empty = 2131296696;
        public static int ll_card_empty_today = 2131296697;
        public static int ll_content_suggestions = 2131296698;
        public static int ll_friday = 2131296700;
        public static int ll_monday = 2131296701;
        public static int ll_reply_button = 2131296703;
        public static int ll_saturday = 2131296704;
        public static int ll_select_info = 2131296705;
        public static int ll_simple_suggestions = 2131296706;
        public static int ll_suggestion = 2131296708;
        public static int ll_sunday = 2131296709;
        public static int ll_thursday = 2131296710;
        public static int ll_tuesday = 2131296711;
        public static int ll_wednesday = 2131296712;
        public static int right_line = 2131296901;
        public static int right_line_analyze = 2131296902;
        public static int space_card_height_limit = 2131296967;
        public static int sv_card = 2131297004;
        public static int tarot_card_container = 2131297019;
        public static int tv_card_date = 2131297087;
        public static int tv_card_direction = 2131297088;
        public static int tv_card_direction_1 = 2131297089;
        public static int tv_card_direction_2 = 2131297090;
        public static int tv_card_direction_3 = 2131297091;
        public static int tv_card_golden = 2131297092;
        public static int tv_card_name = 2131297093;
        public static int tv_card_name_1 = 2131297094;
        public static int tv_card_name_2 = 2131297095;
        public static int tv_card_name_3 = 2131297096;
        public static int tv_card_tarot_des = 2131297097;
        public static int tv_card_tarot_title = 2131297098;
        public static int tv_center_analyze_result = 2131297099;
        public static int tv_center_title = 2131297100;
        public static int tv_center_title_analyze = 2131297101;
        public static int tv_friday_date = 2131297110;
        public static int tv_friday_label = 2131297111;
        public static int tv_hint = 2131297112;
        public static int tv_monday_date = 2131297119;
        public static int tv_monday_label = 2131297120;
        public static int tv_no_content = 2131297121;
        public static int tv_saturday_date = 2131297127;
        public static int tv_saturday_label = 2131297128;
        public static int tv_suggestion_content = 2131297136;
        public static int tv_suggestion_text = 2131297137;
        public static int tv_suggestion_title = 2131297138;
        public static int tv_sunday_date = 2131297139;
        public static int tv_sunday_label = 2131297140;
        public static int tv_thursday_date = 2131297143;
        public static int tv_thursday_label = 2131297144;
        public static int tv_title = 2131297146;
        public static int tv_tuesday_date = 2131297148;
        public static int tv_tuesday_label = 2131297149;
        public static int tv_wednesday_date = 2131297150;
        public static int tv_wednesday_label = 2131297151;
        public static int v_dot = 2131297163;
        public static int view_card_placeholder = 2131297169;
        public static int view_card_placeholder_1 = 2131297170;
        public static int view_card_placeholder_2 = 2131297171;
        public static int view_card_placeholder_3 = 2131297172;
        public static int vp_date_selector = 2131297184;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_draw_card = 2131492913;
        public static int activity_shuffle_cards = 2131492915;
        public static int fragment_draw_card_general = 2131492947;
        public static int fragment_draw_card_luck = 2131492948;
        public static int fragment_lucky = 2131492949;
        public static int item_suggestion = 2131492960;
        public static int item_suggestion_with_content = 2131492961;
        public static int item_week_calendar = 2131492962;

        private layout() {
        }
    }

    public static final class style {
        public static int TransparentDialog = 2131952405;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ArcView = {R.attr.arcColor, R.attr.arcWidth, R.attr.indicatorColor, R.attr.indicatorRadius, R.attr.indicatorRingColor, R.attr.indicatorRingRadius, R.attr.indicatorRingWidth, R.attr.indicatorSideArcColor, R.attr.indicatorSideArcLength, R.attr.indicatorSideArcWidth, R.attr.showIndicator};
        public static int ArcView_arcColor = 0;
        public static int ArcView_arcWidth = 1;
        public static int ArcView_indicatorColor = 2;
        public static int ArcView_indicatorRadius = 3;
        public static int ArcView_indicatorRingColor = 4;
        public static int ArcView_indicatorRingRadius = 5;
        public static int ArcView_indicatorRingWidth = 6;
        public static int ArcView_indicatorSideArcColor = 7;
        public static int ArcView_indicatorSideArcLength = 8;
        public static int ArcView_indicatorSideArcWidth = 9;
        public static int ArcView_showIndicator = 10;
        public static int[] ShadowButton = {R.attr.buttonIcon, R.attr.buttonIconSize, R.attr.buttonIconTextSpacing, R.attr.buttonText, R.attr.buttonTextColor, R.attr.buttonTextSize};
        public static int ShadowButton_buttonIcon = 0;
        public static int ShadowButton_buttonIconSize = 1;
        public static int ShadowButton_buttonIconTextSpacing = 2;
        public static int ShadowButton_buttonText = 3;
        public static int ShadowButton_buttonTextColor = 4;
        public static int ShadowButton_buttonTextSize = 5;

        private styleable() {
        }
    }
}
