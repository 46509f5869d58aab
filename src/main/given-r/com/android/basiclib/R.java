package com.android.basiclib;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int close_down = 0x7f01001c;
        public static int close_enter = 0x7f01001d;
        public static int close_exit = 0x7f01001e;
        public static int dialog_in = 0x7f010025;
        public static int dialog_in_center = 0x7f010026;
        public static int dialog_out = 0x7f010027;
        public static int dialog_out_center = 0x7f010028;
        public static int open_enter = 0x7f01003d;
        public static int open_exit = 0x7f01003e;
        public static int open_up = 0x7f01003f;
    }

    public static final class attr {
        private attr() {}

        public static int Easy_backLayoutState = 0x7f030000;
        public static int Easy_backRes = 0x7f030001;
        public static int Easy_fitColor = 0x7f030002;
        public static int Easy_fitsSystemWindows = 0x7f030003;
        public static int Easy_hasStatusPadding = 0x7f030004;
        public static int Easy_leftLayoutState = 0x7f030005;
        public static int Easy_leftOneImage = 0x7f030006;
        public static int Easy_leftOneText = 0x7f030007;
        public static int Easy_leftThreeImage = 0x7f030008;
        public static int Easy_leftThreeText = 0x7f030009;
        public static int Easy_leftTwoImage = 0x7f03000a;
        public static int Easy_leftTwoText = 0x7f03000b;
        public static int Easy_lineColor = 0x7f03000c;
        public static int Easy_lineHeight = 0x7f03000d;
        public static int Easy_lineState = 0x7f03000e;
        public static int Easy_menuImgSize = 0x7f03000f;
        public static int Easy_menuTextColor = 0x7f030010;
        public static int Easy_menuTextSize = 0x7f030011;
        public static int Easy_parentPadding = 0x7f030012;
        public static int Easy_rightLayoutState = 0x7f030013;
        public static int Easy_rightOneImage = 0x7f030014;
        public static int Easy_rightOneText = 0x7f030015;
        public static int Easy_rightThreeImage = 0x7f030016;
        public static int Easy_rightThreeText = 0x7f030017;
        public static int Easy_rightTwoImage = 0x7f030018;
        public static int Easy_rightTwoText = 0x7f030019;
        public static int Easy_title = 0x7f03001a;
        public static int Easy_titleBarBackground = 0x7f03001b;
        public static int Easy_titleBarHeight = 0x7f03001c;
        public static int Easy_titleColor = 0x7f03001d;
        public static int Easy_titleSize = 0x7f03001e;
        public static int Easy_titleStyle = 0x7f03001f;
        public static int Easy_viewPadding = 0x7f030020;
        public static int civ_border_color = 0x7f03011f;
        public static int civ_border_overlay = 0x7f030120;
        public static int civ_border_width = 0x7f030121;
        public static int civ_circle_background_color = 0x7f030122;
        public static int civ_fill_color = 0x7f030123;
        public static int delay = 0x7f0301d7;
        public static int layout = 0x7f030309;
        public static int loading_renderer = 0x7f03036a;
        public static int shimmer_angle = 0x7f03048f;
        public static int shimmer_animation_duration = 0x7f030490;
        public static int shimmer_auto_start = 0x7f030491;
        public static int shimmer_color = 0x7f030492;
        public static int shimmer_gradient_center_color_width = 0x7f030493;
        public static int shimmer_mask_width = 0x7f030494;
        public static int shimmer_reverse_animation = 0x7f030495;
    }

    public static final class color {
        private color() {}

        public static int black = 0x7f050028;
        public static int colorAccent = 0x7f05003a;
        public static int colorPrimary = 0x7f05003b;
        public static int colorPrimaryDark = 0x7f05003c;
        public static int divider_color = 0x7f050075;
        public static int gray = 0x7f05007e;
        public static int login_pressed = 0x7f050083;
        public static int login_unpress = 0x7f050084;
        public static int mark_gray = 0x7f050241;
        public static int page_background_pressed = 0x7f050320;
        public static int primary_bg = 0x7f05032a;
        public static int primary_text_normal = 0x7f050333;
        public static int primary_text_pressed = 0x7f050334;
        public static int ps_color_9b = 0x7f050343;
        public static int ps_color_grey = 0x7f050357;
        public static int ps_color_half_grey = 0x7f050359;
        public static int ps_color_white = 0x7f05035f;
        public static int secondary_bg = 0x7f050362;
        public static int secondary_text_normal = 0x7f050367;
        public static int secondary_text_pressed = 0x7f050368;
        public static int selector_primary_text_color = 0x7f050369;
        public static int selector_secondary_text_color = 0x7f05036a;
        public static int shimmer_background_color = 0x7f05036b;
        public static int status_bar_gray_bg = 0x7f05036c;
        public static int subscribe_category_bar_bg_night = 0x7f05036d;
        public static int transparent = 0x7f05037f;
        public static int white = 0x7f05039e;
    }

    public static final class dimen {
        private dimen() {}

        public static int additional_info_title_margin_top = 0x7f060051;
        public static int additional_info_title_size = 0x7f060052;
        public static int arrow_image_height = 0x7f060054;
        public static int arrow_image_with = 0x7f060055;
        public static int button_padding = 0x7f060056;
        public static int button_text_size = 0x7f060057;
        public static int credits_dialog_text_size = 0x7f06006c;
        public static int d_0_1dp = 0x7f06006d;
        public static int d_0_3dp = 0x7f06006e;
        public static int d_0_5dp = 0x7f06006f;
        public static int d_05dp = 0x7f060070;
        public static int d_100dp = 0x7f060071;
        public static int d_104dp = 0x7f060072;
        public static int d_10dp = 0x7f060073;
        public static int d_10sp = 0x7f060074;
        public static int d_11dp = 0x7f060075;
        public static int d_11sp = 0x7f060076;
        public static int d_12_5sp = 0x7f060077;
        public static int d_120dp = 0x7f060078;
        public static int d_12dp = 0x7f060079;
        public static int d_12sp = 0x7f06007a;
        public static int d_13_5sp = 0x7f06007b;
        public static int d_13dp = 0x7f06007c;
        public static int d_13sp = 0x7f06007d;
        public static int d_142dp = 0x7f06007f;
        public static int d_144dp = 0x7f060080;
        public static int d_14_5sp = 0x7f06007e;
        public static int d_14dp = 0x7f060081;
        public static int d_14sp = 0x7f060082;
        public static int d_150dp = 0x7f060084;
        public static int d_15_5sp = 0x7f060083;
        public static int d_15dp = 0x7f060085;
        public static int d_15sp = 0x7f060086;
        public static int d_16_5sp = 0x7f060087;
        public static int d_16dp = 0x7f060088;
        public static int d_16sp = 0x7f060089;
        public static int d_17dp = 0x7f06008a;
        public static int d_17sp = 0x7f06008b;
        public static int d_180dp = 0x7f06008c;
        public static int d_18dp = 0x7f06008d;
        public static int d_18sp = 0x7f06008e;
        public static int d_198dp = 0x7f06008f;
        public static int d_19dp = 0x7f060090;
        public static int d_19sp = 0x7f060091;
        public static int d_1dp = 0x7f060092;
        public static int d_200dp = 0x7f060093;
        public static int d_206dp = 0x7f060094;
        public static int d_20dp = 0x7f060095;
        public static int d_20sp = 0x7f060096;
        public static int d_21dp = 0x7f060097;
        public static int d_21sp = 0x7f060098;
        public static int d_225dp = 0x7f060099;
        public static int d_22dp = 0x7f06009a;
        public static int d_22sp = 0x7f06009b;
        public static int d_23dp = 0x7f06009c;
        public static int d_23sp = 0x7f06009d;
        public static int d_24dp = 0x7f06009e;
        public static int d_24sp = 0x7f06009f;
        public static int d_250dp = 0x7f0600a0;
        public static int d_25dp = 0x7f0600a1;
        public static int d_25sp = 0x7f0600a2;
        public static int d_26dp = 0x7f0600a3;
        public static int d_27dp = 0x7f0600a4;
        public static int d_280dp = 0x7f0600a5;
        public static int d_28dp = 0x7f0600a6;
        public static int d_28sp = 0x7f0600a7;
        public static int d_29dp = 0x7f0600a8;
        public static int d_2dp = 0x7f0600a9;
        public static int d_300dp = 0x7f0600ab;
        public static int d_30dp = 0x7f0600ac;
        public static int d_30sp = 0x7f0600ad;
        public static int d_31dp = 0x7f0600ae;
        public static int d_32dp = 0x7f0600af;
        public static int d_33dp = 0x7f0600b0;
        public static int d_34dp = 0x7f0600b1;
        public static int d_34sp = 0x7f0600b2;
        public static int d_350dp = 0x7f0600b3;
        public static int d_35dp = 0x7f0600b4;
        public static int d_36dp = 0x7f0600b5;
        public static int d_36sp = 0x7f0600b6;
        public static int d_37dp = 0x7f0600b7;
        public static int d_38dp = 0x7f0600b8;
        public static int d_39dp = 0x7f0600b9;
        public static int d_3_5dp = 0x7f0600aa;
        public static int d_3db_dp = 0x7f0600ba;
        public static int d_3dp = 0x7f0600bb;
        public static int d_400dp = 0x7f0600bc;
        public static int d_40dp = 0x7f0600bd;
        public static int d_41dp = 0x7f0600be;
        public static int d_420dp = 0x7f0600bf;
        public static int d_42dp = 0x7f0600c0;
        public static int d_43dp = 0x7f0600c1;
        public static int d_44dp = 0x7f0600c2;
        public static int d_45dp = 0x7f0600c3;
        public static int d_46dp = 0x7f0600c4;
        public static int d_46sp = 0x7f0600c5;
        public static int d_47dp = 0x7f0600c6;
        public static int d_48dp = 0x7f0600c7;
        public static int d_49dp = 0x7f0600c8;
        public static int d_4dp = 0x7f0600c9;
        public static int d_500dp = 0x7f0600ca;
        public static int d_50dp = 0x7f0600cb;
        public static int d_52dp = 0x7f0600cc;
        public static int d_54dp = 0x7f0600cd;
        public static int d_55dp = 0x7f0600ce;
        public static int d_56dp = 0x7f0600cf;
        public static int d_58dp = 0x7f0600d0;
        public static int d_5dp = 0x7f0600d1;
        public static int d_60dp = 0x7f0600d2;
        public static int d_65dp = 0x7f0600d3;
        public static int d_68dp = 0x7f0600d4;
        public static int d_6dp = 0x7f0600d6;
        public static int d_6db_dp = 0x7f0600d5;
        public static int d_70dp = 0x7f0600d7;
        public static int d_73dp = 0x7f0600d8;
        public static int d_75dp = 0x7f0600d9;
        public static int d_76dp = 0x7f0600da;
        public static int d_7dp = 0x7f0600db;
        public static int d_80dp = 0x7f0600dc;
        public static int d_85dp = 0x7f0600dd;
        public static int d_8db_dp = 0x7f0600de;
        public static int d_8dp = 0x7f0600df;
        public static int d_8sp = 0x7f0600e0;
        public static int d_90dp = 0x7f0600e1;
        public static int d_95dp = 0x7f0600e2;
        public static int d_9dp = 0x7f0600e3;
        public static int d_9sp = 0x7f0600e4;
        public static int delete_text_size = 0x7f0600e7;
        public static int edit_profile_line_margin = 0x7f060120;
        public static int edit_profile_text_size = 0x7f060121;
        public static int ic_clear_margin = 0x7f06012c;
        public static int ic_margin_top = 0x7f06012d;
        public static int item_merchants_text_size = 0x7f06012e;
        public static int job_detail_message_size = 0x7f060132;
        public static int job_detail_title_size = 0x7f060133;
        public static int me_text_size = 0x7f0602d7;
        public static int merchant_info_margin_left = 0x7f0602d8;
        public static int profile_text_size = 0x7f0603b3;
        public static int profile_title_text_size = 0x7f0603b4;
        public static int wallet_line_margin_left = 0x7f0603e7;
        public static int wallet_line_margin_right = 0x7f0603e8;
        public static int wallet_text_size = 0x7f0603e9;
        public static int widget_margin = 0x7f0603ea;
        public static int work_type_margin = 0x7f0603eb;
    }

    public static final class drawable {
        private drawable() {}

        public static int anim_gloading = 0x7f07007b;
        public static int bg_dialog_blur_white = 0x7f070087;
        public static int bg_dialog_left_btn = 0x7f070088;
        public static int bg_dialog_right_btn = 0x7f070089;
        public static int bg_dialog_right_btn_theme = 0x7f07008a;
        public static int botton_choose_selector = 0x7f07009f;
        public static int botton_choose_selector_b = 0x7f0700a0;
        public static int botton_choose_selector_c = 0x7f0700a1;
        public static int ic_splash_logo = 0x7f07018e;
        public static int ic_splash_power = 0x7f07018f;
        public static int ic_splash_tara = 0x7f070190;
        public static int icon_loading = 0x7f0701c9;
        public static int ios_dialog_button_no = 0x7f0701cb;
        public static int ios_dialog_button_normal = 0x7f0701cc;
        public static int ios_dialog_button_yes = 0x7f0701cd;
        public static int ios_dialog_card = 0x7f0701ce;
        public static int ios_dialog_window = 0x7f0701cf;
        public static int loading_dialog_bg = 0x7f0701db;
        public static int permission_description_popup_bg = 0x7f070226;
        public static int ps_demo_permission_desc_bg = 0x7f070236;
        public static int shadow = 0x7f070266;
        public static int shape_app_policy_dialog_bg = 0x7f070267;
        public static int shape_primary_middle_button_bg = 0x7f070268;
        public static int shape_quick_dialog_bg = 0x7f070269;
        public static int shape_secondary_middle_button_bg = 0x7f07026a;
        public static int simple_loading_gray = 0x7f07026f;
        public static int splash_blur = 0x7f070270;
    }

    public static final class font {
        private font() {}

        public static int din_pro_numbers_only = 0x7f080000;
        public static int harmony_sans = 0x7f080001;
        public static int noto_serif_sc = 0x7f080002;
        public static int pingfang = 0x7f080003;
        public static int puhui_bold = 0x7f080004;
        public static int puhui_extrabold = 0x7f080005;
        public static int puhui_medium = 0x7f080006;
        public static int puhui_regular = 0x7f080007;
        public static int puhui_semibold = 0x7f080008;
        public static int zcoolk = 0x7f080009;
    }

    public static final class id {
        private id() {}

        public static int GearLoadingRenderer = 0x7f09000b;
        public static int LevelLoadingRenderer = 0x7f09000c;
        public static int MaterialLoadingRenderer = 0x7f09000f;
        public static int WhorlLoadingRenderer = 0x7f09001c;
        public static int back_layout = 0x7f090071;
        public static int btnLeft = 0x7f09008d;
        public static int btnRight = 0x7f090090;
        public static int btn_n = 0x7f09009a;
        public static int btn_p = 0x7f09009c;
        public static int buttonLayout = 0x7f0900a1;
        public static int cancel = 0x7f0900a5;
        public static int choose_xianggce = 0x7f0900ba;
        public static int choose_xiangji = 0x7f0900bb;
        public static int clv_loading = 0x7f0900c7;
        public static int contentView = 0x7f0900d5;
        public static int fit_cl = 0x7f09012b;
        public static int fl_placeholder_box = 0x7f09012e;
        public static int image = 0x7f090155;
        public static int indication = 0x7f090169;
        public static int layout_tip = 0x7f0901a5;
        public static int left_image = 0x7f0901a8;
        public static int left_layout = 0x7f0901a9;
        public static int line = 0x7f0901ae;
        public static int line_dialog_btn_view = 0x7f0901b1;
        public static int llButtons = 0x7f0901b5;
        public static int ll_error_box = 0x7f0901bb;
        public static int loading_view = 0x7f0901d1;
        public static int material_background = 0x7f0901dd;
        public static int message_content_root = 0x7f0901f7;
        public static int message_content_view = 0x7f0901f8;
        public static int right_layout = 0x7f090284;
        public static int root = 0x7f09028c;
        public static int scroll_view = 0x7f09029e;
        public static int shapeLoadingView = 0x7f0902af;
        public static int status_view = 0x7f0902e5;
        public static int text = 0x7f0902fc;
        public static int tip_text = 0x7f090313;
        public static int title = 0x7f090314;
        public static int title_tv = 0x7f090319;
        public static int tvDesc = 0x7f090331;
        public static int tvTitle = 0x7f090333;
        public static int tv_agree = 0x7f090335;
        public static int tv_agreement = 0x7f090336;
        public static int tv_cancel = 0x7f090338;
        public static int tv_message = 0x7f09035e;
        public static int tv_permission_description_message = 0x7f090363;
        public static int tv_title = 0x7f09037a;
        public static int xloading_retry = 0x7f0903b3;
        public static int xstatusbar_fake_status_bar_view = 0x7f0903b7;
        public static int xstatusbar_translucent_view = 0x7f0903b8;
    }

    public static final class layout {
        private layout() {}

        public static int base_layout_loading = 0x7f0c0035;
        public static int base_layout_uploading_progress = 0x7f0c0036;
        public static int custom_toast_failed_view = 0x7f0c003b;
        public static int custom_toast_success_view = 0x7f0c003c;
        public static int dialog_app_policy = 0x7f0c004c;
        public static int dialog_common = 0x7f0c004d;
        public static int dialog_quick_choose = 0x7f0c004e;
        public static int easy_titlebar = 0x7f0c0052;
        public static int layout_ios_dialog = 0x7f0c0068;
        public static int load_view = 0x7f0c0069;
        public static int permission_description_popup = 0x7f0c00ac;
        public static int view_gloading_global_status = 0x7f0c00d5;
        public static int view_gloading_loading_status = 0x7f0c00d6;
        public static int view_gloading_placeholder_view = 0x7f0c00d7;
        public static int view_gloading_roating_status = 0x7f0c00d8;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int back_black = 0x7f0f0000;
        public static int chenggou_icon = 0x7f0f0001;
        public static int icon_shibai = 0x7f0f0005;
        public static int loading_error = 0x7f0f0006;
        public static int page_icon_network = 0x7f0f0007;
    }

    public static final class string {
        private string() {}

        public static int Ok = 0x7f120000;
        public static int album = 0x7f1200b1;
        public static int app_name = 0x7f1200b5;
        public static int app_privacy_policy = 0x7f1200b6;
        public static int app_user_agreement = 0x7f1200b8;
        public static int camera = 0x7f1200d1;
        public static int cancel = 0x7f1200d2;
        public static int common_permission_access_media_location = 0x7f120121;
        public static int common_permission_activity_recognition_api29 = 0x7f120122;
        public static int common_permission_activity_recognition_api30 = 0x7f120123;
        public static int common_permission_alarms_reminders = 0x7f120124;
        public static int common_permission_alert = 0x7f120125;
        public static int common_permission_all_file_access = 0x7f120126;
        public static int common_permission_allow_notifications = 0x7f120127;
        public static int common_permission_allow_notifications_access = 0x7f120128;
        public static int common_permission_apps_with_usage_access = 0x7f120129;
        public static int common_permission_background_default_option_label = 0x7f12012a;
        public static int common_permission_background_location_fail_hint = 0x7f12012b;
        public static int common_permission_background_sensors_fail_hint = 0x7f12012c;
        public static int common_permission_body_sensors = 0x7f12012d;
        public static int common_permission_body_sensors_background = 0x7f12012e;
        public static int common_permission_calendar = 0x7f12012f;
        public static int common_permission_call_logs = 0x7f120130;
        public static int common_permission_camera = 0x7f120131;
        public static int common_permission_comma = 0x7f120132;
        public static int common_permission_contacts = 0x7f120133;
        public static int common_permission_denied = 0x7f120134;
        public static int common_permission_description = 0x7f120135;
        public static int common_permission_display_over_other_apps = 0x7f120136;
        public static int common_permission_do_not_disturb_access = 0x7f120137;
        public static int common_permission_fail_assign_hint = 0x7f120138;
        public static int common_permission_fail_hint = 0x7f120139;
        public static int common_permission_get_installed_apps = 0x7f12013a;
        public static int common_permission_goto_setting_page = 0x7f12013b;
        public static int common_permission_granted = 0x7f12013c;
        public static int common_permission_ignore_battery_optimize = 0x7f12013d;
        public static int common_permission_image_and_video = 0x7f12013e;
        public static int common_permission_install_unknown_apps = 0x7f12013f;
        public static int common_permission_location = 0x7f120140;
        public static int common_permission_location_background = 0x7f120141;
        public static int common_permission_manual_assign_fail_background_location_hint = 0x7f120142;
        public static int common_permission_manual_assign_fail_background_sensors_hint = 0x7f120143;
        public static int common_permission_manual_assign_fail_hint = 0x7f120144;
        public static int common_permission_manual_fail_hint = 0x7f120145;
        public static int common_permission_media_location_hint_fail = 0x7f120146;
        public static int common_permission_message = 0x7f120147;
        public static int common_permission_microphone = 0x7f120148;
        public static int common_permission_modify_system_settings = 0x7f120149;
        public static int common_permission_music_and_audio = 0x7f12014a;
        public static int common_permission_nearby_devices = 0x7f12014b;
        public static int common_permission_phone = 0x7f12014c;
        public static int common_permission_picture_in_picture = 0x7f12014d;
        public static int common_permission_post_notifications = 0x7f12014e;
        public static int common_permission_sms = 0x7f12014f;
        public static int common_permission_storage = 0x7f120150;
        public static int common_permission_unknown = 0x7f120151;
        public static int common_permission_vpn = 0x7f120152;
        public static int dialog_app_agree = 0x7f12016d;
        public static int dialog_app_cancel = 0x7f12016e;
        public static int dialog_app_policy_desc = 0x7f12016f;
        public static int dialog_app_policy_title = 0x7f120170;
        public static int error_data_parsing = 0x7f12017e;
        public static int error_domain_name = 0x7f12017f;
        public static int error_network_connections = 0x7f120181;
        public static int error_network_timeout = 0x7f120182;
        public static int error_running = 0x7f120183;
        public static int error_server_business = 0x7f120184;
        public static int error_service_connection = 0x7f120185;
        public static int error_unknown = 0x7f120186;
        public static int error_view_click_to_refresh = 0x7f120187;
        public static int error_view_load_error_click_to_refresh = 0x7f120188;
        public static int error_view_loading = 0x7f120189;
        public static int error_view_network_error_click_to_refresh = 0x7f12018a;
        public static int error_view_no_data = 0x7f12018b;
        public static int is_goto_setting = 0x7f1201c3;
        public static int load_more_finish = 0x7f1201cb;
        public static int loading = 0x7f1201cc;
        public static int network_alert = 0x7f1202ac;
        public static int no = 0x7f1202af;
        public static int no_more_data = 0x7f1202b0;
        public static int setting = 0x7f120329;
        public static int tip_network_error = 0x7f120396;
        public static int uploading = 0x7f1203b1;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f13000c;
        public static int AppThemeLight = 0x7f13000d;
        public static int AppThemeLightDialog = 0x7f13000e;
        public static int CenterDialog = 0x7f13012f;
        public static int RippleWhite = 0x7f130162;
        public static int SelectableItemBackground = 0x7f130174;
        public static int SelectableItemBackgroundLess = 0x7f130175;
        public static int SpnStyle = 0x7f1301b5;
        public static int TaraAppCommentDialogTheme = 0x7f1301b6;
        public static int TransparentDialog = 0x7f130315;
        public static int Theme_LoadingDialog = 0x7f130313;
        public static int Theme_normal_dialog = 0x7f130314;
        public static int dialog_animation = 0x7f130490;
        public static int dialog_bottom = 0x7f130491;
        public static int dialog_common = 0x7f130492;
        public static int loading_dialog_anim = 0x7f130493;
        public static int location_filter_dialog_anim = 0x7f130494;
        public static int my_animation_activity = 0x7f130495;
        public static int quick_option_dialog = 0x7f130496;
        public static int up_down_activity_anim = 0x7f13049d;
        public static int widget_material_dialog_btn_style = 0x7f13049e;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] AsyncViewStub = { 0x7f030309 };
        public static int AsyncViewStub_layout = 0;
        public static int[] CircleImageView = { 0x7f03011f, 0x7f030120, 0x7f030121, 0x7f030122, 0x7f030123 };
        public static int CircleImageView_civ_border_color = 0;
        public static int CircleImageView_civ_border_overlay = 1;
        public static int CircleImageView_civ_border_width = 2;
        public static int CircleImageView_civ_circle_background_color = 3;
        public static int CircleImageView_civ_fill_color = 4;
        public static int[] CircleLoadingView = { 0x7f03036a };
        public static int CircleLoadingView_loading_renderer = 0;
        public static int[] EasyTitleBar = { 0x7f030000, 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020 };
        public static int EasyTitleBar_Easy_backLayoutState = 0;
        public static int EasyTitleBar_Easy_backRes = 1;
        public static int EasyTitleBar_Easy_fitColor = 2;
        public static int EasyTitleBar_Easy_fitsSystemWindows = 3;
        public static int EasyTitleBar_Easy_hasStatusPadding = 4;
        public static int EasyTitleBar_Easy_leftLayoutState = 5;
        public static int EasyTitleBar_Easy_leftOneImage = 6;
        public static int EasyTitleBar_Easy_leftOneText = 7;
        public static int EasyTitleBar_Easy_leftThreeImage = 8;
        public static int EasyTitleBar_Easy_leftThreeText = 9;
        public static int EasyTitleBar_Easy_leftTwoImage = 10;
        public static int EasyTitleBar_Easy_leftTwoText = 11;
        public static int EasyTitleBar_Easy_lineColor = 12;
        public static int EasyTitleBar_Easy_lineHeight = 13;
        public static int EasyTitleBar_Easy_lineState = 14;
        public static int EasyTitleBar_Easy_menuImgSize = 15;
        public static int EasyTitleBar_Easy_menuTextColor = 16;
        public static int EasyTitleBar_Easy_menuTextSize = 17;
        public static int EasyTitleBar_Easy_parentPadding = 18;
        public static int EasyTitleBar_Easy_rightLayoutState = 19;
        public static int EasyTitleBar_Easy_rightOneImage = 20;
        public static int EasyTitleBar_Easy_rightOneText = 21;
        public static int EasyTitleBar_Easy_rightThreeImage = 22;
        public static int EasyTitleBar_Easy_rightThreeText = 23;
        public static int EasyTitleBar_Easy_rightTwoImage = 24;
        public static int EasyTitleBar_Easy_rightTwoText = 25;
        public static int EasyTitleBar_Easy_title = 26;
        public static int EasyTitleBar_Easy_titleBarBackground = 27;
        public static int EasyTitleBar_Easy_titleBarHeight = 28;
        public static int EasyTitleBar_Easy_titleColor = 29;
        public static int EasyTitleBar_Easy_titleSize = 30;
        public static int EasyTitleBar_Easy_titleStyle = 31;
        public static int EasyTitleBar_Easy_viewPadding = 32;
        public static int[] JumpLoadingView = { 0x7f0301d7 };
        public static int JumpLoadingView_delay = 0;
        public static int[] ShimmerLayout = { 0x7f03048f, 0x7f030490, 0x7f030491, 0x7f030492, 0x7f030493, 0x7f030494, 0x7f030495 };
        public static int ShimmerLayout_shimmer_angle = 0;
        public static int ShimmerLayout_shimmer_animation_duration = 1;
        public static int ShimmerLayout_shimmer_auto_start = 2;
        public static int ShimmerLayout_shimmer_color = 3;
        public static int ShimmerLayout_shimmer_gradient_center_color_width = 4;
        public static int ShimmerLayout_shimmer_mask_width = 5;
        public static int ShimmerLayout_shimmer_reverse_animation = 6;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f150003;
        public static int permission_file_paths = 0x7f150004;
    }
}
