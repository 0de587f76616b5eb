package com.meltavex.token;

public final class R {
    public static final class string {
        public static final int abc_action_bar_home_description = 2131820544;
        public static final int abc_action_bar_up_description = 2131820545;
        public static final int abc_action_menu_overflow_description = 2131820546;
        public static final int abc_action_mode_done = 2131820547;
        public static final int abc_activity_chooser_view_see_all = 2131820548;
        public static final int abc_activitychooserview_choose_application = 2131820549;
        public static final int abc_capital_off = 2131820550;
        public static final int abc_capital_on = 2131820551;
        public static final int abc_search_hint = 2131820564;
        public static final int abc_searchview_description_clear = 2131820565;
        public static final int abc_searchview_description_query = 2131820566;
        public static final int abc_searchview_description_search = 2131820567;
        public static final int abc_searchview_description_submit = 2131820568;
        public static final int abc_searchview_description_voice = 2131820569;
        public static final int abc_shareactionprovider_share_with = 2131820570;
        public static final int abc_shareactionprovider_share_with_application = 2131820571;
        public static final int abc_toolbar_collapse_description = 2131820572;
        public static final int app_name = 2131820650;
        public static final int app_name_notification = 2131820651;
        public static final int btn_confirm = 2131820662;
        public static final int common_google_play_services_enable_button = 2131820729;
        public static final int common_google_play_services_enable_text = 2131820730;
        public static final int common_google_play_services_enable_title = 2131820731;
        public static final int common_google_play_services_install_button = 2131820732;
        public static final int common_google_play_services_install_text = 2131820733;
        public static final int common_google_play_services_install_title = 2131820734;
        public static final int common_google_play_services_notification_ticker = 2131820735;
        public static final int common_google_play_services_unknown_issue = 2131820736;
        public static final int common_google_play_services_unsupported_text = 2131820737;
        public static final int common_google_play_services_update_button = 2131820738;
        public static final int common_google_play_services_update_text = 2131820739;
        public static final int common_google_play_services_update_title = 2131820740;
        public static final int common_google_play_services_updating_text = 2131820741;
        public static final int common_google_play_services_wear_update_text = 2131820742;
        public static final int common_open_on_phone = 2131820743;
        public static final int common_signin_button_text = 2131820745;
        public static final int common_signin_button_text_long = 2131820746;
        public static final int no_token_available = 2131821163;
        public static final int notification_content = 2131821182;
        public static final int notification_title = 2131821257;
        public static final int single_token_app_client_name = 2131821472;
        public static final int single_token_hint = 2131821473;
        public static final int single_token_time_hint = 2131821474;
        public static final int status_bar_notification_info_overflow = 2131821483;
        public static final int meltavex_token = 2131821487;
        public static final int token_for_update = 2131821526;
        public static final int token_type_folder = 2131821530;
        public static final int token_type_list = 2131821531;
        public static final int tokens_client_name = 2131821534;
        public static final int tokens_hint = 2131821535;
        public static final int tokens_time = 2131821536;
        public static final int tokens_time_hint = 2131821537;
        public string() {
        }
    }
}
