package com.valvoria.uya;

/**
 * Generated resource-ID class. Each nested class holds int constants pointing
 * at resource entries.
 */
public final class R {

    public static final class raw {

        public static final int shake_sound = 0x7f060000;
    }

    public static final class string {

        public static final int action_settings = 0x7f0d0003;

        public static final int agreement = 0x7f0d0477;

        public static final int agreementFirst = 0x7f0d0455;

        public static final int add = 0x7f0d04e7;

        public static final int album = 0x7f0d04ad;

        public static final int alipay = 0x7f0d0496;

        public static final int allow_other_add = 0x7f0d017a;

        public static final int am1000 = 0x7f0d04d2;

        public static final int am1030 = 0x7f0d04d3;

        public static final int am1100 = 0x7f0d04d4;

        public static final int am1130 = 0x7f0d04d5;

        public static final int am800 = 0x7f0d04ce;

        public static final int am830 = 0x7f0d04cf;

        public static final int am900 = 0x7f0d04d0;

        public static final int am930 = 0x7f0d04d1;

        public static final int anonymous = 0x7f0d0470;

        public static final int appName = 0x7f0d0442;

        public static final int app_button_create = 0x7f0d00d8;

        public static final int app_clear = 0x7f0d0045;

        public static final int app_conmusicate = 0x7f0d00b7;

        public static final int app_copyright = 0x7f0d015c;

        public static final int app_copy_menu = 0x7f0d0086;

        public static final int app_copy_ok = 0x7f0d0085;

        public static final int app_create = 0x7f0d01bc;

        public static final int app_delete_tips = 0x7f0d0098;

        public static final int app_download_finish = 0x7f0d018b;

        public static final int app_download_update_package = 0x7f0d0187;

        public static final int app_downloading = 0x7f0d0185;

        public static final int app_file = 0x7f0d0054;

        public static final int app_login_auto = 0x7f0d0002;

        public static final int app_music = 0x7f0d0051;

        public static final int app_name = 0x7f0d0000;

        public static final int app_name_inner = 0x7f0d00ef;

        public static final int app_new = 0x7f0d001b;

        public static final int app_panel_call = 0x7f0d0024;

        public static final int app_panel_file = 0x7f0d001e;

        public static final int app_panel_file_video = 0x7f0d001f;

        public static final int app_panel_p2pvideo = 0x7f0d0020;

        public static final int app_panel_pic = 0x7f0d001c;

        public static final int app_panel_tackpic = 0x7f0d001d;

        public static final int app_panel_talkroom = 0x7f0d0023;

        public static final int app_panel_video = 0x7f0d0022;

        public static final int app_panel_voice = 0x7f0d0021;

        public static final int app_pic = 0x7f0d0050;

        public static final int app_server_config = 0x7f0d0001;

        public static final int app_server_config_error_tips = 0x7f0d00f1;

        public static final int app_server_view = 0x7f0d00f0;

        public static final int app_set = 0x7f0d00dc;

        public static final int app_sms = 0x7f0d00b6;

        public static final int app_test_message = 0x7f0d0134;

        public static final int app_tip = 0x7f0d002b;

        public static final int app_title_chatroom_create = 0x7f0d01bb;

        public static final int app_title_create_new_group = 0x7f0d00d9;

        public static final int app_title_image_preview = 0x7f0d004b;

        public static final int app_title_notice = 0x7f0d0044;

        public static final int app_title_right_button = 0x7f0d01e2;

        public static final int app_title_right_button_pull_down = 0x7f0d01bd;

        public static final int app_title_right_button_pull_down_1 = 0x7f0d01be;

        public static final int app_title_search_group = 0x7f0d00da;

        public static final int app_title_setting_persioninfo = 0x7f0d00db;

        public static final int app_title_switch = 0x7f0d00c0;

        public static final int app_update = 0x7f0d002c;

        public static final int app_vedio_meeting = 0x7f0d00f9;

        public static final int app_video = 0x7f0d0053;

        public static final int app_voice = 0x7f0d0052;

        public static final int app_voice_meeting = 0x7f0d00f8;

        public static final int avatar_desc = 0x7f0d000c;

        public static final int back = 0x7f0d0478;

        public static final int back_activity_pay = 0x7f0d0495;

        public static final int back_dial_dialog_body = 0x7f0d0196;

        public static final int back_dial_mode = 0x7f0d0190;

        public static final int bd_wallet_back = 0x7f0d0420;

        public static final int bd_wallet_balance_setting_rightnow = 0x7f0d0423;

        public static final int bd_wallet_check_balance = 0x7f0d0424;

        public static final int bd_wallet_disabled = 0x7f0d0338;

        public static final int bd_wallet_downloading = 0x7f0d0431;

        public static final int bd_wallet_enabled = 0x7f0d0337;

        public static final int bd_wallet_fail_tips = 0x7f0d0436;

        public static final int bd_wallet_forget_phone_pwd = 0x7f0d033b;

        public static final int bd_wallet_get_pwd_info_error = 0x7f0d0335;

        public static final int bd_wallet_install = 0x7f0d0430;

        public static final int bd_wallet_install_complete = 0x7f0d0432;

        public static final int bd_wallet_load_complete_tips = 0x7f0d0433;

        public static final int bd_wallet_load_error = 0x7f0d040f;

        public static final int bd_wallet_load_fail = 0x7f0d0336;

        public static final int bd_wallet_load_fail_tips = 0x7f0d0434;

        public static final int bd_wallet_login_now = 0x7f0d0411;

        public static final int bd_wallet_modify_phone_pwd = 0x7f0d033a;

        public static final int bd_wallet_money_transfer = 0x7f0d040a;

        public static final int bd_wallet_next_update_tips = 0x7f0d0438;

        public static final int bd_wallet_no_more = 0x7f0d0410;

        public static final int bd_wallet_no_record = 0x7f0d041f;

        public static final int bd_wallet_non_update_home_index_btn = 0x7f0d042f;

        public static final int bd_wallet_non_wifi_info = 0x7f0d042c;

        public static final int bd_wallet_not_login = 0x7f0d0422;

        public static final int bd_wallet_pay_security = 0x7f0d033c;

        public static final int bd_wallet_pay_security_desp_1 = 0x7f0d033e;

        public static final int bd_wallet_pay_security_desp_2 = 0x7f0d033f;

        public static final int bd_wallet_pay_security_pp = 0x7f0d0340;

        public static final int bd_wallet_pay_security_pp_tip = 0x7f0d0349;

        public static final int bd_wallet_pay_security_pp_tip1 = 0x7f0d034a;

        public static final int bd_wallet_pay_security_prompt_set = 0x7f0d034e;

        public static final int bd_wallet_pay_security_protection = 0x7f0d0341;

        public static final int bd_wallet_pay_security_protection_install = 0x7f0d0344;

        public static final int bd_wallet_pay_security_protection_message_install = 0x7f0d0342;

        public static final int bd_wallet_pay_security_protection_message_update = 0x7f0d0343;

        public static final int bd_wallet_pay_security_protection_update = 0x7f0d0345;

        public static final int bd_wallet_pay_security_services_tip = 0x7f0d0348;

        public static final int bd_wallet_pay_security_set_fail = 0x7f0d034c;

        public static final int bd_wallet_pay_security_set_pay_pwd_tip = 0x7f0d034d;

        public static final int bd_wallet_pay_security_set_success = 0x7f0d034b;

        public static final int bd_wallet_pay_security_tip = 0x7f0d0346;

        public static final int bd_wallet_pay_security_title = 0x7f0d033d;

        public static final int bd_wallet_pay_securtiy_faq = 0x7f0d0347;

        public static final int bd_wallet_phone_pwd = 0x7f0d0339;

        public static final int bd_wallet_plugin_title = 0x7f0d0437;

        public static final int bd_wallet_refresh_loading = 0x7f0d040b;

        public static final int bd_wallet_refresh_pull_down = 0x7f0d040c;

        public static final int bd_wallet_refresh_release = 0x7f0d040d;

        public static final int bd_wallet_refresh_time = 0x7f0d040e;

        public static final int bd_wallet_reload = 0x7f0d0421;

        public static final int bd_wallet_set_phone_pwd = 0x7f0d034f;

        public static final int bd_wallet_sp_name = 0x7f0d0414;

        public static final int bd_wallet_sp_no = 0x7f0d0413;

        public static final int bd_wallet_trans_no = 0x7f0d0412;

        public static final int bd_wallet_trans_time = 0x7f0d0416;

        public static final int bd_wallet_trans_type = 0x7f0d0415;

        public static final int bd_wallet_update_again_btn = 0x7f0d0435;

        public static final int bd_wallet_update_btn = 0x7f0d042d;

        public static final int bd_wallet_update_ret_home_index_btn = 0x7f0d042e;

        public static final int bd_wallet_yuan = 0x7f0d03f7;

        public static final int bfb = 0x7f0d0498;

        public static final int camera_cancel = 0x7f0d04b0;

        public static final int camera_decode_bitmap_failed = 0x7f0d03d7;

        public static final int camera_switch_back = 0x7f0d0202;

        public static final int camera_switch_front = 0x7f0d0201;

        public static final int cancel = 0x7f0d01e5;

        public static final int cancel_download = 0x7f0d0186;

        public static final int cancle_dial_mode = 0x7f0d018d;

        public static final int card_detection_carmera_failed = 0x7f0d03d8;

        public static final int card_detection_compare_confirm = 0x7f0d03db;

        public static final int card_detection_compare_text1 = 0x7f0d03d9;

        public static final int card_detection_compare_text2 = 0x7f0d03da;

        public static final int card_detection_description1 = 0x7f0d03d5;

        public static final int card_detection_description2 = 0x7f0d03d6;

        public static final int chairman = 0x7f0d0486;

        public static final int chatfooter_cancel_rcd = 0x7f0d0018;

        public static final int chatfooter_cancel_rcd_release = 0x7f0d0019;

        public static final int chatfooter_presstorcd = 0x7f0d0011;

        public static final int chatfooter_releasetofinish = 0x7f0d0010;

        public static final int chatfooter_too_short = 0x7f0d001a;

        public static final int chatroom_forbid_speak_message = 0x7f0d01d1;

        public static final int chatroom_permission_mute = 0x7f0d01dd;

        public static final int chatroom_permission_mute_revert = 0x7f0d01de;

        public static final int chatroom_permission_remove = 0x7f0d01dc;

        public static final int chatroom_room_exit_room = 0x7f0d01d2;

        public static final int chatroom_room_exit_room_tip = 0x7f0d01d3;

        public static final int chatting_empty_message_cant_be_sent = 0x7f0d008f;

        public static final int chatting_resend_content = 0x7f0d0061;

        public static final int chatting_resend_title = 0x7f0d0060;

        public static final int chatting_send = 0x7f0d0012;

        public static final int chat_footer_app_btn = 0x7f0d0013;

        public static final int chat_footer_smiley_btn = 0x7f0d0014;

        public static final int chat_footer_switch_mode_btn = 0x7f0d0015;

        public static final int chat_footer_switch_mode_keybord_btn = 0x7f0d0017;

        public static final int chat_footer_switch_mode_voice_btn = 0x7f0d0016;

        public static final int circle = 0x7f0d0466;

        public static final int clear_chat = 0x7f0d0036;

        public static final int clear_msg_success = 0x7f0d0088;

        public static final int clear_system_notice = 0x7f0d0039;

        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0d0310;

        public static final int com_facebook_image_download_unknown_error = 0x7f0d030c;

        public static final int com_facebook_internet_permission_error_message = 0x7f0d030a;

        public static final int com_facebook_internet_permission_error_title = 0x7f0d0309;

        public static final int com_facebook_like_button_liked = 0x7f0d0300;

        public static final int com_facebook_like_button_not_liked = 0x7f0d02ff;

        public static final int com_facebook_loading = 0x7f0d0308;

        public static final int com_facebook_loginview_cancel_action = 0x7f0d0307;

        public static final int com_facebook_loginview_log_in_button = 0x7f0d0302;

        public static final int com_facebook_loginview_log_in_button_long = 0x7f0d0303;

        public static final int com_facebook_loginview_log_out_action = 0x7f0d0306;

        public static final int com_facebook_loginview_log_out_button = 0x7f0d0301;

        public static final int com_facebook_loginview_logged_in_as = 0x7f0d0304;

        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0d0305;

        public static final int com_facebook_requesterror_password_changed = 0x7f0d0311;

        public static final int com_facebook_requesterror_permissions = 0x7f0d0313;

        public static final int com_facebook_requesterror_reconnect = 0x7f0d0312;

        public static final int com_facebook_send_button_text = 0x7f0d030e;

        public static final int com_facebook_share_button_text = 0x7f0d030d;

        public static final int com_facebook_tooltip_default = 0x7f0d030b;

        public static final int commonLogin = 0x7f0d045d;

        public static final int commonlogin = 0x7f0d0443;

        public static final int common_dial = 0x7f0d0191;

        public static final int common_enter_activity = 0x7f0d0007;

        public static final int comfirm = 0x7f0d045b;

        public static final int confirm_dialog_edittext_hint = 0x7f0d0005;

        public static final int connect_server_error = 0x7f0d005e;

        public static final int connecting_server = 0x7f0d005f;

        public static final int contact_call_records = 0x7f0d0104;

        public static final int contact_contactDetail = 0x7f0d0103;

        public static final int contact_conversation = 0x7f0d0105;

        public static final int contact_default_type = 0x7f0d0179;

        public static final int contact_none = 0x7f0d0106;

        public static final int contactor = 0x7f0d0465;

        public static final int content = 0x7f0d0473;

        public static final int continue_buy = 0x7f0d049b;

        public static final int conv_msg_sending = 0x7f0d0099;
        public static final int conversation = 0x7f0d0468;
        public static final int copyright = 0x7f0d0127;
        public static final int create_bill = 0x7f0d0490;
        public static final int create_chatroom_posting = 0x7f0d011c;
        public static final int create_group_posting = 0x7f0d00ce;
        public static final int current_meeting_tips = 0x7f0d01cb;
        public static final int current_meeting_voice = 0x7f0d01ca;
        public static final int current_network_unreachable = 0x7f0d00ee;
        public static final int dailog_button_dissmiss_chatroom = 0x7f0d01c5;
        public static final int default_office = 0x7f0d0487;
        public static final int delete_contact = 0x7f0d00b9;
        public static final int demo_current_version = 0x7f0d0132;
        public static final int dial_continue_title = 0x7f0d019a;
        public static final int dial_dialog_deleSingleCall_boday = 0x7f0d009b;
        public static final int dialog_btn_cancel = 0x7f0d0047;
        public static final int dialog_btn_confim = 0x7f0d0046;
        public static final int dialog_message_be_dissmiss_chatroom = 0x7f0d01c7;
        public static final int dialog_message_be_kick_chatroom = 0x7f0d01c9;
        public static final int dialog_message_chatroom_auth_reason = 0x7f0d01b1;
        public static final int dialog_message_dissmiss_chatroom = 0x7f0d01c4;
        public static final int dialog_ok_button = 0x7f0d0031;
        public static final int dialog_ok_skip = 0x7f0d0032;
        public static final int dialog_title_alert = 0x7f0d0048;
        public static final int dialog_title_auth = 0x7f0d01b0;
        public static final int dialog_title_be_dissmiss_chatroom = 0x7f0d01c6;
        public static final int dialog_title_be_kick_chatroom = 0x7f0d01c8;
        public static final int dialog_title_dissmiss_chatroom = 0x7f0d01c3;
        public static final int dialog_title_invite = 0x7f0d01e1;
        public static final int dialog_title_summary = 0x7f0d01e0;
        public static final int direct_dial_dialog_body = 0x7f0d019b;
        public static final int direct_dial_mode = 0x7f0d018f;
        public static final int doctor = 0x7f0d0460;
        public static final int doctor_li = 0x7f0d0485;
        public static final int doctor_verify = 0x7f0d0479;
        public static final int download_failed = 0x7f0d011b;
        public static final int download_the_update = 0x7f0d011a;
        public static final int ebpay_abandon_balance_charge = 0x7f0d03a3;
        public static final int ebpay_abandon_pay = 0x7f0d0397;
        public static final int ebpay_accept = 0x7f0d03e5;
        public static final int ebpay_account_forget = 0x7f0d03d4;
        public static final int ebpay_account_login = 0x7f0d03d2;
        public static final int ebpay_account_reg = 0x7f0d03d3;
        public static final int ebpay_account_safe = 0x7f0d0362;
        public static final int ebpay_add_bankcard = 0x7f0d03fc;
        public static final int ebpay_add_debit = 0x7f0d039a;
        public static final int ebpay_add_debit_tip = 0x7f0d0399;
        public static final int ebpay_bank_belong = 0x7f0d0365;
        public static final int ebpay_bank_bind_phone = 0x7f0d036e;
        public static final int ebpay_bank_cvv2 = 0x7f0d036f;
        public static final int ebpay_bank_phone = 0x7f0d0417;
        public static final int ebpay_bd_my_wallet = 0x7f0d03dd;
        public static final int ebpay_bd_wallet = 0x7f0d03dc;
        public static final int ebpay_calc_payment_loading = 0x7f0d03b0;
        public static final int ebpay_call_kefu = 0x7f0d0396;
        public static final int ebpay_cancel = 0x7f0d03e3;
        public static final int ebpay_cancel_fill_info = 0x7f0d038d;
        public static final int ebpay_cancel_pay = 0x7f0d039e;
        public static final int ebpay_card_end_dim = 0x7f0d0369;
        public static final int ebpay_card_no = 0x7f0d0378;
        public static final int ebpay_card_tip = 0x7f0d0366;
        public static final int ebpay_check_pc_pass = 0x7f0d03b4;
        public static final int ebpay_check_phone = 0x7f0d0373;
        public static final int ebpay_check_pwd = 0x7f0d039b;
        public static final int ebpay_choose_credit_tip = 0x7f0d0360;
        public static final int ebpay_choose_credit_tip2 = 0x7f0d0361;
        public static final int ebpay_choose_credit_type = 0x7f0d035e;
        public static final int ebpay_choose_debit_type = 0x7f0d035f;
        public static final int ebpay_choose_score_balnace_dialog_btn = 0x7f0d03a6;
        public static final int ebpay_complete_pass = 0x7f0d0428;
        public static final int ebpay_complete_tip = 0x7f0d038a;
        public static final int ebpay_confirm = 0x7f0d03e2;
        public static final int ebpay_confirm_abandon_balance_charge = 0x7f0d03a2;
        public static final int ebpay_confirm_abandon_pay = 0x7f0d03e1;
        public static final int ebpay_confirm_exit = 0x7f0d03e0;
        public static final int ebpay_coupon = 0x7f0d03b1;
        public static final int ebpay_cvv2_tip = 0x7f0d0387;
        public static final int ebpay_cvv2_tip_title = 0x7f0d0385;
        public static final int ebpay_date_tip = 0x7f0d0388;
        public static final int ebpay_date_tip_title = 0x7f0d0386;
        public static final int ebpay_discount_yuan = 0x7f0d03ab;
        public static final int ebpay_error_cer = 0x7f0d035a;
        public static final int ebpay_error_cvv = 0x7f0d0356;
        public static final int ebpay_error_date = 0x7f0d0354;
        public static final int ebpay_error_id = 0x7f0d0358;
        public static final int ebpay_error_name = 0x7f0d0357;
        public static final int ebpay_error_phone = 0x7f0d0359;
        public static final int ebpay_exit = 0x7f0d03e4;
        public static final int ebpay_fill_info = 0x7f0d038c;
        public static final int ebpay_final_price = 0x7f0d03ac;
        public static final int ebpay_format_date = 0x7f0d0355;
        public static final int ebpay_get_sms_code = 0x7f0d03f4;
        public static final int ebpay_get_sms_error = 0x7f0d03f2;
        public static final int ebpay_hint_last4num = 0x7f0d037c;
        public static final int ebpay_id_card = 0x7f0d036c;
        public static final int ebpay_id_cardholder_id_cardnum = 0x7f0d036d;
        public static final int ebpay_img = 0x7f0d0402;
        public static final int ebpay_input_mobile_pwd = 0x7f0d041e;
        public static final int ebpay_input_pc_pass = 0x7f0d03b2;
        public static final int ebpay_input_sms_code = 0x7f0d03f6;
        public static final int ebpay_input_sms_vcode = 0x7f0d0395;
        public static final int ebpay_know = 0x7f0d03e8;
        public static final int ebpay_last_nums = 0x7f0d0352;
        public static final int ebpay_loading = 0x7f0d042a;
        public static final int ebpay_login = 0x7f0d0377;
        public static final int ebpay_mobile_tip = 0x7f0d0418;
        public static final int ebpay_modified_pwd = 0x7f0d039c;
        public static final int ebpay_modify_success = 0x7f0d038e;
        public static final int ebpay_musteasypay_activity = 0x7f0d03cc;
        public static final int ebpay_musteasypay_other = 0x7f0d03ce;
        public static final int ebpay_musteasypay_score = 0x7f0d03cd;
        public static final int ebpay_name = 0x7f0d036b;
        public static final int ebpay_no_network = 0x7f0d03ea;
        public static final int ebpay_no_pwd_complete_tip = 0x7f0d038b;
        public static final int ebpay_noactivity_balance = 0x7f0d03cf;
        public static final int ebpay_noactivity_self = 0x7f0d03d1;
        public static final int ebpay_noactivity_zhuanzhang = 0x7f0d03d0;
        public static final int ebpay_nobalance_activity = 0x7f0d03c2;
        public static final int ebpay_nobalance_balance = 0x7f0d03c1;
        public static final int ebpay_nobalance_order = 0x7f0d03c3;
        public static final int ebpay_nobalance_pwd = 0x7f0d03bf;
        public static final int ebpay_nobalance_score = 0x7f0d03c4;
        public static final int ebpay_nobalance_sp = 0x7f0d03c0;
        public static final int ebpay_noeasypay_balance = 0x7f0d03cb;
        public static final int ebpay_none_passid_tips = 0x7f0d0439;
        public static final int ebpay_noscroe_balance = 0x7f0d03c6;
        public static final int ebpay_noscroe_order = 0x7f0d03ca;
        public static final int ebpay_noscroe_order0 = 0x7f0d03c8;
        public static final int ebpay_noscroe_pwd = 0x7f0d03c5;
        public static final int ebpay_noscroe_self = 0x7f0d03c9;
        public static final int ebpay_noscroe_zhuanzhang = 0x7f0d03c7;
        public static final int ebpay_not_exit = 0x7f0d03e6;
        public static final int ebpay_only_complete_top_left_tip = 0x7f0d0384;
        public static final int ebpay_operation_tip = 0x7f0d0419;
        public static final int ebpay_operation_tip_baidu_service_phonenum = 0x7f0d041a;
        public static final int ebpay_order_confirm = 0x7f0d03a7;
        public static final int ebpay_order_no = 0x7f0d03a9;
        public static final int ebpay_overdue_tip = 0x7f0d03af;
        public static final int ebpay_pass_locked_tip = 0x7f0d03f9;
        public static final int ebpay_pass_tips = 0x7f0d043a;
        public static final int ebpay_passport_getpass = 0x7f0d042b;
        public static final int ebpay_pay_error_huafei = 0x7f0d0391;
        public static final int ebpay_pay_error_zhuanzhuang = 0x7f0d0392;
        public static final int ebpay_pay_fail = 0x7f0d0390;
        public static final int ebpay_pay_next = 0x7f0d0407;
        public static final int ebpay_pay_success = 0x7f0d038f;
        public static final int ebpay_paying = 0x7f0d0351;
        public static final int ebpay_paying_2 = 0x7f0d03ff;
        public static final int ebpay_payresult_huifei = 0x7f0d035b;
        public static final int ebpay_payresult_jiaoyi = 0x7f0d035d;
        public static final int ebpay_payresult_transfer = 0x7f0d035c;
        public static final int ebpay_pc_pass = 0x7f0d03b3;
        public static final int ebpay_protocol = 0x7f0d0370;
        public static final int ebpay_pwd_changed = 0x7f0d0381;
        public static final int ebpay_pwd_check_tip = 0x7f0d037e;
        public static final int ebpay_pwd_check_tip2 = 0x7f0d037f;
        public static final int ebpay_pwd_confim_tip = 0x7f0d0380;
        public static final int ebpay_pwd_done = 0x7f0d03f1;
        public static final int ebpay_pwd_forget = 0x7f0d041d;
        public static final int ebpay_pwd_forget_success = 0x7f0d0382;
        public static final int ebpay_pwd_set_tip = 0x7f0d037d;
        public static final int ebpay_pwdpay_balance_pay = 0x7f0d03bd;
        public static final int ebpay_pwdpay_balance_pre = 0x7f0d03bb;
        public static final int ebpay_pwdpay_bankcard = 0x7f0d03b8;
        public static final int ebpay_pwdpay_continue = 0x7f0d03b7;
    }
}
