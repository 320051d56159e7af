package qsbk.app.remix;

/**
 * The binary name R$string is the form javac gives a nested class called string declared inside a
 * class R. This standalone file declares it directly in qsbk.app.remix. Each field is a
 * compile-time constant, so javac copies the number into every class that reads it. If a value
 * here changes, callers compiled earlier keep the old number until they are rebuilt too.
 */
public final class R$string {
    public static final int abc_action_bar_home_description = 2131099648;
    public static final int abc_action_bar_home_description_format = 2131099649;
    public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
    public static final int abc_action_bar_up_description = 2131099651;
    public static final int abc_action_menu_overflow_description = 2131099652;
    public static final int abc_action_mode_done = 2131099653;
    public static final int abc_activity_chooser_view_see_all = 2131099654;
    public static final int abc_activitychooserview_choose_application = 2131099655;
    public static final int abc_capital_off = 2131099656;
    public static final int abc_capital_on = 2131099657;
    public static final int abc_search_hint = 2131099658;
    public static final int abc_searchview_description_clear = 2131099659;
    public static final int abc_searchview_description_query = 2131099660;
    public static final int abc_searchview_description_search = 2131099661;
    public static final int abc_searchview_description_submit = 2131099662;
    public static final int abc_searchview_description_voice = 2131099663;
    public static final int abc_shareactionprovider_share_with = 2131099664;
    public static final int abc_shareactionprovider_share_with_application = 2131099665;
    public static final int abc_toolbar_collapse_description = 2131099666;
    public static final int action_act = 2131099668;
    public static final int action_live = 2131099669;
    public static final int ali = 2131099670;
    public static final int app_name = 2131099671;
    /**
     * The three avatar_eidt_ names keep that exact spelling, so callers must use it as written.
     * They hold 2131099672 to 2131099674, next to the bottomsheet_ trio that follows at 2131099675
     * to 2131099677.
     */
    public static final int avatar_eidt_album = 2131099672;
    public static final int avatar_eidt_camera = 2131099673;
    public static final int avatar_eidt_cancel = 2131099674;
    public static final int bottomsheet_cancel = 2131099675;
    public static final int bottomsheet_quit_without_saving = 2131099676;
    public static final int bottomsheet_reshoot = 2131099677;
    public static final int browse_large_image_get_avatar_fail = 2131099678;
    public static final int click_to_refresh = 2131099679;
    public static final int comment = 2131099680;
    public static final int comment_bottomsheet_cancel = 2131099681;
    public static final int comment_bottomsheet_delete = 2131099682;
    public static final int comment_bottomsheet_reply = 2131099683;
    public static final int comment_cancel = 2131099684;
    public static final int comment_confirm = 2131099685;
    public static final int comment_delete_success = 2131099686;
    public static final int comment_delete_warning = 2131099687;
    public static final int comment_detail_reply = 2131099688;
    public static final int comment_empty = 2131099689;
    public static final int comment_fail = 2131099690;
    public static final int comment_fail_confirm = 2131099691;
    public static final int comment_hint = 2131099692;
    public static final int comment_ok = 2131099693;
    public static final int comment_reply_to = 2131099694;
    public static final int comment_report = 2131099695;
    public static final int comment_report_abuse = 2131099696;
    public static final int comment_report_fake_ad = 2131099697;
    public static final int comment_report_sex_violence = 2131099698;
    public static final int comment_send = 2131099699;
    public static final int comment_success = 2131099700;
    public static final int comment_too_long = 2131099701;
    /**
     * The crop__ names with the double underscore hold 2131099702 to 2131099706. A name with a
     * single underscore would be a different field; none is declared.
     */
    public static final int crop__cancel = 2131099702;
    public static final int crop__done = 2131099703;
    public static final int crop__pick_error = 2131099704;
    public static final int crop__saving = 2131099705;
    public static final int crop__wait = 2131099706;
    public static final int days_before = 2131099707;
    public static final int default_little_tip = 2131099708;
    public static final int dialog_to_feed_cancel = 2131099709;
    public static final int dialog_to_feed_go = 2131099710;
    public static final int dialog_to_login_go = 2131099711;
    public static final int dialog_to_login_hint = 2131099712;
    /**
     * The draft_ block holds 2131099713 to 2131099719. draft_upload_restart_service and
     * draft_upload_stop_service are 2131099716 and 2131099717, separate fields with consecutive
     * values.
     */
    public static final int draft_tips = 2131099713;
    public static final int draft_upload = 2131099714;
    public static final int draft_upload_failed = 2131099715;
    public static final int draft_upload_restart_service = 2131099716;
    public static final int draft_upload_stop_service = 2131099717;
    public static final int draft_upload_success = 2131099718;
    public static final int draft_upload_waiting = 2131099719;
    public static final int empty = 2131099720;
    public static final int empty_fans = 2131099721;
    public static final int empty_followed_message = 2131099722;
    public static final int empty_follower = 2131099723;
    public static final int empty_input = 2131099724;
    public static final int empty_message = 2131099725;
    public static final int empty_music_detail = 2131099726;
    public static final int empty_others_fans = 2131099727;
    public static final int empty_others_follower = 2131099728;
    public static final int empty_recommend_retry = 2131099729;
    public static final int empty_video = 2131099730;
    public static final int fb = 2131099731;
    public static final int fb_choose_speed = 2131099732;
    public static final int fb_choose_success = 2131099733;
    public static final int fb_confirm = 2131099734;
    public static final int fb_contact = 2131099735;
    public static final int fb_contact_prompt = 2131099736;
    public static final int fb_empty = 2131099737;
    public static final int fb_header = 2131099738;
    public static final int fb_hello = 2131099739;
    public static final int fb_ok = 2131099740;
    public static final int fb_submit = 2131099741;
    public static final int fb_suggest = 2131099742;
    public static final int fb_turn_off_biu = 2131099743;
    public static final int fb_turn_off_inspect = 2131099744;
    public static final int fb_turn_off_testserver = 2131099745;
    public static final int fb_turn_on_biu = 2131099746;
    public static final int fb_turn_on_inspect = 2131099747;
    public static final int fb_turn_on_testserver = 2131099748;
    public static final int feed_default_disc = 2131099749;
    public static final int feed_load_music_fail = 2131099750;
    public static final int follow_live = 2131099751;
    public static final int follow_not_login = 2131099752;
    public static final int gif_not_support = 2131099753;
    public static final int gift_rank_empty = 2131099754;
    /**
     * The four grid_pager_ names hold 2131099755 to 2131099758 in name order: follow, hot, live,
     * new. That order need not match any order they are shown in.
     */
    public static final int grid_pager_follow = 2131099755;
    public static final int grid_pager_hot = 2131099756;
    public static final int grid_pager_live = 2131099757;
    public static final int grid_pager_new = 2131099758;
    public static final int header_hint_refresh_loading = 2131099759;
    public static final int hot_grid_choice = 2131099760;
    public static final int hours_before = 2131099761;
    public static final int index_new_video_count = 2131099762;
    public static final int index_new_video_zero = 2131099763;
    public static final int initial_education_slide_close = 2131099764;
    public static final int initial_education_slide_continue = 2131099765;
    public static final int initial_education_slide_entry_app = 2131099766;
    public static final int item_header_confirm = 2131099767;
    public static final int item_user_list_has_followed = 2131099768;
    public static final int live_anchor = 2131099769;
    public static final int live_balance = 2131099770;
    public static final int live_balance_not_sufficient = 2131099771;
    public static final int live_balance_not_sufficient_hint = 2131099772;
    public static final int live_charge = 2131099773;
    public static final int live_chat_room_connect_failed = 2131099774;
    public static final int live_chat_room_connect_success = 2131099775;
    public static final int live_chat_room_connecting = 2131099776;
    public static final int live_chat_room_connection_lost = 2131099777;
    /**
     * This is one of the longest names here. Its value 2131099778 follows the other
     * live_chat_room_ entries, which are 2131099774 to 2131099777 in name order: connect_failed,
     * connect_success, connecting, connection_lost.
     */
    public static final int live_chat_room_fetch_ip_address_failed_and_retrying = 2131099778;
    public static final int live_close_hint = 2131099779;
    public static final int live_connect_failed = 2131099780;
    public static final int live_diamond = 2131099781;
    public static final int live_diamond_balance = 2131099782;
    public static final int live_duration = 2131099783;
    public static final int live_ended = 2131099784;
    public static final int live_exit_hint = 2131099785;
    public static final int live_follow = 2131099786;
    public static final int live_gift_certificate = 2131099787;
    public static final int live_gift_count = 2131099788;
    public static final int live_gift_loading = 2131099789;
    public static final int live_gift_rank = 2131099790;
    public static final int live_has_new_message = 2131099791;
    public static final int live_intro_hint = 2131099792;
    public static final int live_like_count = 2131099793;
    public static final int live_msg_type_not_support = 2131099794;
    public static final int live_my_diamond = 2131099795;
    public static final int live_received_gift_count = 2131099796;
    public static final int live_send_error = 2131099797;
    public static final int live_silent = 2131099798;
    public static final int live_silent_hint = 2131099799;
    public static final int live_start = 2131099800;
    public static final int live_total_receive = 2131099801;
    public static final int live_user_count = 2131099802;
    public static final int login = 2131099803;
    public static final int login_authorize_qq_fail = 2131099804;
    public static final int login_authorize_wechat_fail = 2131099805;
    public static final int login_authorize_weibo_fail = 2131099806;
    public static final int login_done = 2131099807;
    public static final int login_fail = 2131099808;
    public static final int login_i_agree = 2131099809;
    public static final int login_mobile_number = 2131099810;
    public static final int login_password_condition = 2131099811;
    public static final int login_password_require = 2131099812;
    public static final int login_phone = 2131099813;
    public static final int login_phone_number_format_not_right = 2131099814;
    public static final int login_phone_number_length_not_right = 2131099815;
    public static final int login_phone_number_not_blank = 2131099816;
    public static final int login_phone_number_require = 2131099817;
    public static final int login_processing = 2131099818;
    public static final int login_pwd_hint = 2131099819;
    public static final int login_pwd_hint_new = 2131099820;
    public static final int login_qq = 2131099821;
    public static final int login_qq_login = 2131099822;
    public static final int login_qsbk = 2131099823;
    public static final int login_ready = 2131099824;
    public static final int login_register_account = 2131099825;
    public static final int login_success = 2131099826;
    public static final int login_third_part = 2131099827;
    public static final int login_to_see_more = 2131099828;
    public static final int login_user_cancel_authorize_qq = 2131099829;
    public static final int login_user_cancel_authorize_weibo = 2131099830;
    public static final int login_user_protocol = 2131099831;
    public static final int login_wechat = 2131099832;
    public static final int login_wechat_login = 2131099833;
    public static final int login_wechat_not_installed = 2131099834;
    public static final int login_weibo = 2131099835;
    public static final int login_weibo_login = 2131099836;
    /**
     * The main_ names hold 2131099837 to 2131099845. main_press_once_moce_quit keeps its spelling
     * as declared, and callers must match it exactly.
     */
    public static final int main_camera = 2131099837;
    public static final int main_cancel = 2131099838;
    public static final int main_download = 2131099839;
    public static final int main_hot = 2131099840;
    public static final int main_me = 2131099841;
    public static final int main_message = 2131099842;
    public static final int main_new = 2131099843;
    public static final int main_press_once_moce_quit = 2131099844;
    public static final int main_update = 2131099845;
    public static final int message = 2131099846;
    public static final int message_author = 2131099847;
    public static final int message_not_login = 2131099848;
    public static final int minutes_before = 2131099849;
    /**
     * msg_notify_Remix_notice comes before msg_notify_empty because the order compares characters
     * by code, and uppercase R (82) is less than lowercase e (101). Its value 2131099850 is
     * therefore the lowest in the msg_notify_ block, which ends at 2131099861.
     */
    public static final int msg_notify_Remix_notice = 2131099850;
    public static final int msg_notify_empty = 2131099851;
    public static final int msg_notify_follow_fail = 2131099852;
    public static final int msg_notify_follow_you = 2131099853;
    public static final int msg_notify_like_your_works = 2131099854;
    public static final int msg_notify_message_count = 2131099855;
    public static final int msg_notify_mutual_follow = 2131099856;
    public static final int msg_notify_read = 2131099857;
    public static final int msg_notify_two_minutes_ago = 2131099858;
    public static final int msg_notify_unread = 2131099859;
    public static final int msg_notify_work_first_page = 2131099860;
    public static final int msg_notify_you_receive = 2131099861;
    public static final int music_detail = 2131099862;
    public static final int music_detail_hot = 2131099863;
    public static final int music_detail_new = 2131099864;
    public static final int music_detail_record = 2131099865;
    public static final int music_list_player_fail = 2131099866;
    public static final int music_list_title = 2131099867;
    /**
     * The appear_time names sort as text, not by duration: 15min, 1day, 3day, 60min hold
     * 2131099868 to 2131099871. So 60min gets a higher value than 1day. Code that picks one by
     * duration must map each case to its field, not rely on increasing values.
     */
    public static final int nearby_appear_time_15min = 2131099868;
    public static final int nearby_appear_time_1day = 2131099869;
    public static final int nearby_appear_time_3day = 2131099870;
    public static final int nearby_appear_time_60min = 2131099871;
    public static final int nearby_days_before = 2131099872;
    public static final int nearby_hours_before = 2131099873;
    public static final int nearby_label_appear_time = 2131099874;
    public static final int nearby_minutes_before = 2131099875;
    /**
     * The net_ block holds 2131099876 to 2131099886. netstate_mobile and network_not_well follow
     * at 2131099887 and 2131099888, because netstate and network sort after net_ (t is greater
     * than _).
     */
    public static final int net_current_process = 2131099876;
    public static final int net_download_fail = 2131099877;
    public static final int net_download_processing = 2131099878;
    public static final int net_error = 2131099879;
    public static final int net_not_connected = 2131099880;
    public static final int net_request_timeout = 2131099881;
    public static final int net_sdcard_not_mount = 2131099882;
    public static final int net_server_crash = 2131099883;
    public static final int net_server_error = 2131099884;
    public static final int net_state_error = 2131099885;
    public static final int net_update_hint = 2131099886;
    public static final int netstate_mobile = 2131099887;
    public static final int network_not_well = 2131099888;
    public static final int newest_find = 2131099889;
    public static final int nick_name = 2131099890;
    public static final int nick_name_hint = 2131099891;
    public static final int no_comment = 2131099892;
    public static final int no_more_content = 2131099893;
    public static final int nothing_here = 2131099894;
    /**
     * The notice_ names hold 2131099895 to 2131099901, with notice_title1 to notice_title3 at
     * 2131099899 to 2131099901. The digits in the names match the order of the values only because
     * they are single digits; a title10 would sort between title1 and title2.
     */
    public static final int notice_grade_5 = 2131099895;
    public static final int notice_grade_good_comment = 2131099896;
    public static final int notice_have_words = 2131099897;
    public static final int notice_next_time = 2131099898;
    public static final int notice_title1 = 2131099899;
    public static final int notice_title2 = 2131099900;
    public static final int notice_title3 = 2131099901;
    public static final int pay_ali = 2131099902;
    public static final int pay_ali_pay = 2131099903;
    public static final int pay_confirming = 2131099904;
    public static final int pay_fail = 2131099905;
    public static final int pay_get_payinfo = 2131099906;
    public static final int pay_live_diamond_balance = 2131099907;
    public static final int pay_method = 2131099908;
    public static final int pay_my_diamond_recharge = 2131099909;
    public static final int pay_my_profit_withraw = 2131099910;
    public static final int pay_success = 2131099911;
    public static final int pay_wecaht = 2131099912;
    public static final int pay_wecaht_pay = 2131099913;
    public static final int pay_withdraw = 2131099914;
    public static final int pay_withdraw_actual = 2131099915;
    public static final int pay_withdraw_ali = 2131099916;
    public static final int pay_withdraw_ali_fee = 2131099917;
    public static final int pay_withdraw_amount = 2131099918;
    public static final int pay_withdraw_amount_too_much = 2131099919;
    public static final int pay_withdraw_available = 2131099920;
    public static final int pay_withdraw_certificate = 2131099921;
    public static final int pay_withdraw_condition = 2131099922;
    public static final int pay_withdraw_confirm = 2131099923;
    public static final int pay_withdraw_exceed_15 = 2131099924;
    public static final int pay_withdraw_exchange_limit = 2131099925;
    public static final int pay_withdraw_exchange_money = 2131099926;
    public static final int pay_withdraw_exchange_money_hint = 2131099927;
    public static final int pay_withdraw_fee = 2131099928;
    public static final int pay_withdraw_fill_in_account = 2131099929;
    public static final int pay_withdraw_fill_in_name = 2131099930;
    public static final int pay_withdraw_giveup = 2131099931;
    public static final int pay_withdraw_help = 2131099932;
    public static final int pay_withdraw_info = 2131099933;
    public static final int pay_withdraw_info_name = 2131099934;
    public static final int pay_withdraw_max_withdraw = 2131099935;
    public static final int pay_withdraw_min_withdraw = 2131099936;
    public static final int pay_withdraw_money = 2131099937;
    public static final int pay_withdraw_my_benefit = 2131099938;
    public static final int pay_withdraw_name = 2131099939;
    public static final int pay_withdraw_not_empty = 2131099940;
    public static final int pay_withdraw_notice = 2131099941;
    public static final int pay_withdraw_record = 2131099942;
    public static final int pay_withdraw_record_fail = 2131099943;
    public static final int pay_withdraw_record_pending = 2131099944;
    public static final int pay_withdraw_record_total = 2131099945;
    public static final int pay_withdraw_success = 2131099946;
    public static final int pay_withdraw_tips = 2131099947;
    /**
     * The personal_ entries run from 2131099948 to 2131099958. publish_success (2131099959) sits
     * between them and the register block because of name order.
     */
    public static final int personal_description = 2131099948;
    public static final int personal_description_hint = 2131099949;
    public static final int personal_page_draft_box = 2131099950;
    public static final int personal_page_fans = 2131099951;
    public static final int personal_page_feedback = 2131099952;
    public static final int personal_page_follow = 2131099953;
    public static final int personal_page_login_now = 2131099954;
    public static final int personal_page_me = 2131099955;
    public static final int personal_page_not_login = 2131099956;
    public static final int personal_page_setting = 2131099957;
    public static final int personal_page_video = 2131099958;
    public static final int publish_success = 2131099959;
    public static final int register = 2131099960;
    public static final int register_commit = 2131099961;
    public static final int register_commit_processing = 2131099962;
    public static final int register_fail = 2131099963;
    public static final int register_forget_pwd = 2131099964;
    public static final int register_get_verify_code = 2131099965;
    public static final int register_input_nickname = 2131099966;
    public static final int register_mobile_number = 2131099967;
    public static final int register_password_condition = 2131099968;
    public static final int register_password_require = 2131099969;
    public static final int register_processing = 2131099970;
    public static final int register_promise = 2131099971;
    public static final int register_success = 2131099972;
    public static final int register_title = 2131099973;
    public static final int register_verify_code = 2131099974;
    public static final int register_verify_code_error = 2131099975;
    public static final int register_verify_code_fail = 2131099976;
    public static final int register_verify_code_not_blank = 2131099977;
    public static final int register_verify_code_processing = 2131099978;
    public static final int register_verify_code_require = 2131099979;
    /**
     * register_verify_code_resent (2131099980) and register_verify_code_resent_60 (2131099981)
     * differ only by a suffix. They are separate constants with consecutive values.
     */
    public static final int register_verify_code_resent = 2131099980;
    public static final int register_verify_code_resent_60 = 2131099981;
    public static final int register_verify_code_sent = 2131099982;
    public static final int registerreset_password = 2131099983;
    public static final int request_failed = 2131099984;
    public static final int require_login = 2131099985;
    public static final int seconds_before = 2131099986;
    public static final int server_crashed = 2131099987;
    public static final int setting = 2131099988;
    public static final int setting_account = 2131099989;
    public static final int setting_autoplay = 2131099990;
    public static final int setting_cache_empty = 2131099991;
    public static final int setting_cancel = 2131099992;
    public static final int setting_check_update = 2131099993;
    public static final int setting_clear_cache = 2131099994;
    public static final int setting_clear_cache_success = 2131099995;
    public static final int setting_confirm = 2131099996;
    public static final int setting_feedback = 2131099997;
    public static final int setting_grade = 2131099998;
    public static final int setting_login_now = 2131099999;
    public static final int setting_logout = 2131100000;
    public static final int setting_logout_confirm = 2131100001;
    public static final int setting_logout_hint = 2131100002;
    /**
     * This is one of four setting_logout_ variants, with values 2131100001 to 2131100004. Each is
     * chosen by name, so a caller wanting the variant for an upload in progress must name this
     * field and cannot derive it from setting_logout_hint (2131100002).
     */
    public static final int setting_logout_hint_with_video_uploading = 2131100003;
    public static final int setting_logout_processing = 2131100004;
    public static final int setting_no = 2131100005;
    public static final int setting_request_timeout = 2131100006;
    public static final int setting_save_traffic_hint = 2131100007;
    public static final int setting_save_traffic_mode = 2131100008;
    public static final int setting_saving_mode_hint = 2131100009;
    public static final int setting_thank_grade = 2131100010;
    public static final int setting_version = 2131100011;
    public static final int setting_version_hint = 2131100012;
    public static final int setting_welcome_page = 2131100013;
    public static final int setting_yes = 2131100014;
    public static final int share = 2131100015;
    public static final int share_action_success = 2131100016;
    public static final int share_cancel = 2131100017;
    public static final int share_copy_link = 2131100018;
    public static final int share_copy_success = 2131100019;
    public static final int share_delete = 2131100020;
    public static final int share_delete_hint = 2131100021;
    public static final int share_delete_processing = 2131100022;
    public static final int share_delete_success = 2131100023;
    public static final int share_delete_works = 2131100024;
    public static final int share_download = 2131100025;
    public static final int share_fail = 2131100026;
    public static final int share_friend_circle = 2131100027;
    public static final int share_load_not_complete = 2131100028;
    public static final int share_meipai = 2131100029;
    public static final int share_meipai_not_installed = 2131100030;
    public static final int share_meipai_not_supported = 2131100031;
    public static final int share_meipai_save_video_fail = 2131100032;
    public static final int share_more = 2131100033;
    public static final int share_qq_friend = 2131100034;
    public static final int share_qq_zone = 2131100035;
    public static final int share_report = 2131100036;
    public static final int share_report_fake_ad = 2131100037;
    public static final int share_report_processing = 2131100038;
    public static final int share_report_sex_violent = 2131100039;
    public static final int share_report_success = 2131100040;
    public static final int share_save = 2131100041;
    public static final int share_save_save_video_fail = 2131100042;
    public static final int share_save_saving_video = 2131100043;
    public static final int share_save_success = 2131100044;
    public static final int share_sina_weibo = 2131100045;
    public static final int share_success = 2131100046;
    public static final int share_superadmin = 2131100047;
    public static final int share_superadmin_action = 2131100048;
    public static final int share_to = 2131100049;
    public static final int share_to_friend_circle = 2131100050;
    public static final int share_to_qq = 2131100051;
    public static final int share_to_qzone = 2131100052;
    public static final int share_to_sina_weibo = 2131100053;
    public static final int share_to_wechat = 2131100054;
    public static final int share_user_cancel = 2131100055;
    public static final int share_video = 2131100056;
    public static final int share_video_saved_fail = 2131100057;
    public static final int share_wechat_friend = 2131100058;
    public static final int status_bar_notification_info_overflow = 2131099667;
    public static final int text_unknown = 2131100059;
    public static final int tips_click_index_tab_to_refresh = 2131100060;
    public static final int tips_new_video = 2131100061;
    public static final int total_receive = 2131100062;
    public static final int user_avatar_upload_success = 2131100063;
    public static final int user_avatar_uploading = 2131100064;
    public static final int user_coupon_receive = 2131100065;
    public static final int user_edit = 2131100066;
    public static final int user_edit_desc_is_too_long = 2131100067;
    public static final int user_edit_desc_success = 2131100068;
    public static final int user_edit_nick_is_emoji = 2131100069;
    public static final int user_edit_nick_is_not_allow_empty = 2131100070;
    public static final int user_edit_nick_is_too_long = 2131100071;
    public static final int user_edit_nick_is_too_short = 2131100072;
    public static final int user_edit_nick_name_success = 2131100073;
    public static final int user_edit_saving_desc = 2131100074;
    public static final int user_edit_saving_nick_name = 2131100075;
    public static final int user_exp = 2131100076;
    public static final int user_exp_rules = 2131100077;
    public static final int user_fans = 2131100078;
    public static final int user_fans_count = 2131100079;
    public static final int user_follow = 2131100080;
    public static final int user_get_exp_rule = 2131100081;
    public static final int user_has_followed = 2131100082;
    public static final int user_image_empty = 2131100083;
    public static final int user_intro = 2131100084;
    public static final int user_intro_quit_hint = 2131100085;
    public static final int user_liked = 2131100086;
    public static final int user_living = 2131100087;
    public static final int user_mutual_follow = 2131100088;
    public static final int user_my_exp = 2131100089;
    public static final int user_myfans = 2131100090;
    public static final int user_myfollow = 2131100091;
    public static final int user_nickname_quit_hint = 2131100092;
    public static final int user_not_login = 2131100093;
    public static final int user_not_save = 2131100094;
    public static final int user_notify = 2131100095;
    public static final int user_save = 2131100096;
    public static final int user_send = 2131100097;
    public static final int user_works = 2131100098;
    /**
     * video_back and video_next hold 2131100099 and 2131100100. The video_play_ entries follow at
     * 2131100101 to 2131100136, and the two video_player_view_ names at 2131100137 and 2131100138.
     */
    public static final int video_back = 2131100099;
    public static final int video_next = 2131100100;
    public static final int video_play_ban_reverse = 2131100101;
    public static final int video_play_cancel = 2131100102;
    public static final int video_play_cancel_processing = 2131100103;
    public static final int video_play_check_video_file_failed = 2131100104;
    public static final int video_play_compress = 2131100105;
    public static final int video_play_compress_fail = 2131100106;
    /**
     * The three percent names for compress, export and upload, plus video_play_uploading_percent,
     * are scattered by name order at 2131100107, 2131100113, 2131100133 and 2131100135. They share
     * no fixed offset.
     */
    public static final int video_play_compress_percent = 2131100107;
    public static final int video_play_cover = 2131100108;
    public static final int video_play_delete = 2131100109;
    public static final int video_play_edit = 2131100110;
    public static final int video_play_export = 2131100111;
    public static final int video_play_export_fail = 2131100112;
    public static final int video_play_export_percent = 2131100113;
    public static final int video_play_filter = 2131100114;
    public static final int video_play_intro_hint = 2131100115;
    public static final int video_play_no_video_music = 2131100116;
    public static final int video_play_publish = 2131100117;
    public static final int video_play_publish_processing = 2131100118;
    public static final int video_play_remix = 2131100119;
    public static final int video_play_reupload = 2131100120;
    public static final int video_play_reverse = 2131100121;
    public static final int video_play_reverse_fail = 2131100122;
    public static final int video_play_reverse_processing = 2131100123;
    public static final int video_play_reverse_success = 2131100124;
    public static final int video_play_save_fail = 2131100125;
    public static final int video_play_save_local = 2131100126;
    public static final int video_play_save_processing = 2131100127;
    public static final int video_play_save_success = 2131100128;
    public static final int video_play_too_long = 2131100129;
    public static final int video_play_too_many_videos = 2131100130;
    public static final int video_play_upload = 2131100131;
    public static final int video_play_upload_failed = 2131100132;
    public static final int video_play_upload_percent = 2131100133;
    public static final int video_play_upload_success = 2131100134;
    public static final int video_play_uploading_percent = 2131100135;
    public static final int video_play_video_too_large = 2131100136;
    public static final int video_player_view_create_fail = 2131100137;
    public static final int video_player_view_file_error = 2131100138;
    /**
     * The video_record_ block holds 2131100139 to 2131100164. The speed names hold 2131100157 to
     * 2131100161 in text order: fast, low, normal, too_fast, too_low. That order is not slowest to
     * fastest.
     */
    public static final int video_record_camera_permission_hint = 2131100139;
    public static final int video_record_cancel = 2131100140;
    public static final int video_record_check_camera_permission = 2131100141;
    public static final int video_record_create_player_fail = 2131100142;
    public static final int video_record_delete_fail = 2131100143;
    public static final int video_record_empty_music = 2131100144;
    public static final int video_record_hint = 2131100145;
    public static final int video_record_load_music_fail = 2131100146;
    public static final int video_record_more_take_hint = 2131100147;
    public static final int video_record_music_list = 2131100148;
    public static final int video_record_music_not_exist = 2131100149;
    public static final int video_record_music_wait_download = 2131100150;
    public static final int video_record_no_music = 2131100151;
    public static final int video_record_recorder_permission_hint = 2131100152;
    public static final int video_record_release_hand_hint = 2131100153;
    public static final int video_record_sdcard_unavailable = 2131100154;
    public static final int video_record_setting = 2131100155;
    public static final int video_record_space_not_enough = 2131100156;
    public static final int video_record_speed_fast = 2131100157;
    public static final int video_record_speed_low = 2131100158;
    public static final int video_record_speed_normal = 2131100159;
    public static final int video_record_speed_too_fast = 2131100160;
    public static final int video_record_speed_too_low = 2131100161;
    public static final int video_record_switch_camera_fail = 2131100162;
    public static final int video_record_turn_on_camera_permission = 2131100163;
    public static final int video_record_turn_on_recorder_permission = 2131100164;
    public static final int withdraw = 2131100165;
    public static final int withdraw_actual = 2131100166;
    public static final int withdraw_ali = 2131100167;
    public static final int withdraw_ali_fee = 2131100168;
    public static final int withdraw_amount = 2131100169;
    public static final int withdraw_available = 2131100170;
    public static final int withdraw_certificate = 2131100171;
    public static final int withdraw_condition = 2131100172;
    public static final int withdraw_exceed_15 = 2131100173;
    public static final int withdraw_exchange_limit = 2131100174;
    public static final int withdraw_exchange_money = 2131100175;
    public static final int withdraw_exchange_money_hint = 2131100176;
    public static final int withdraw_fee = 2131100177;
    public static final int withdraw_fill_in_account = 2131100178;
    public static final int withdraw_fill_in_name = 2131100179;
    public static final int withdraw_giveup = 2131100180;
    public static final int withdraw_info = 2131100181;
    public static final int withdraw_info_name = 2131100182;
    public static final int withdraw_money = 2131100183;
    public static final int withdraw_my_benefit = 2131100184;
    public static final int withdraw_name = 2131100185;
    public static final int withdraw_record_fail = 2131100186;
    public static final int withdraw_record_pending = 2131100187;
    public static final int withdraw_record_total = 2131100188;
    public static final int appbar_scrolling_view_behavior = 2131100189;
    public static final int bottom_sheet_behavior = 2131100190;
    public static final int character_counter_pattern = 2131100191;
    /**
     * The three level_ names hold 2131100192 to 2131100194. level_update and level_update_to are
     * separate, consecutive constants.
     */
    public static final int level_contribution = 2131100192;
    public static final int level_update = 2131100193;
    public static final int level_update_to = 2131100194;
    public static final int live_barrage = 2131100195;
    public static final int live_barrage_hint = 2131100196;
    public static final int live_connect_failed_and_retrying = 2131100197;
    public static final int live_network_not_well = 2131100198;
    public static final int pay_cancel = 2131100199;
    public static final int pay_net_error = 2131100200;
    public static final int pay_repeat = 2131100201;
    /**
     * This is the highest value, 2131100202. All values in the class are distinct, so any set of
     * them can serve as case labels in one switch without a duplicate-label compile error, and
     * mapping a value back to its name never finds two names.
     */
    public static final int pay_withdraw_system_notice = 2131100202;
}
