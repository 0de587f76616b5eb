package com.meltavex.storage.storage;

public final class R {

    public static final class attr {

        public static final int buttonSize = 2130968661;
        public static final int circleCrop = 2130968676;
        public static final int colorScheme = 2130968693;
        public static final int imageAspectRatio = 2130968820;
        public static final int imageAspectRatioAdjust = 2130968821;
        public static final int scopeUris = 2130969001;

    }

    public static final class color {

        public static final int common_google_signin_btn_text_dark = 2131099731;
        public static final int common_google_signin_btn_text_dark_default = 2131099732;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099733;
        public static final int common_google_signin_btn_text_dark_focused = 2131099734;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099735;
        public static final int common_google_signin_btn_text_light = 2131099736;
        public static final int common_google_signin_btn_text_light_default = 2131099737;
        public static final int common_google_signin_btn_text_light_disabled = 2131099738;
        public static final int common_google_signin_btn_text_light_focused = 2131099739;
        public static final int common_google_signin_btn_text_light_pressed = 2131099740;
        public static final int common_google_signin_btn_tint = 2131099741;

    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 2131230869;
        public static final int common_google_signin_btn_icon_dark = 2131230870;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230871;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230872;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230873;
        public static final int common_google_signin_btn_icon_disabled = 2131230874;
        public static final int common_google_signin_btn_icon_light = 2131230875;
        public static final int common_google_signin_btn_icon_light_focused = 2131230876;
        public static final int common_google_signin_btn_icon_light_normal = 2131230877;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230878;
        public static final int common_google_signin_btn_text_dark = 2131230879;
        public static final int common_google_signin_btn_text_dark_focused = 2131230880;
        public static final int common_google_signin_btn_text_dark_normal = 2131230881;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230882;
        public static final int common_google_signin_btn_text_disabled = 2131230883;
        public static final int common_google_signin_btn_text_light = 2131230884;
        public static final int common_google_signin_btn_text_light_focused = 2131230885;
        public static final int common_google_signin_btn_text_light_normal = 2131230886;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230887;
        public static final int googleg_disabled_color_18 = 2131230957;
        public static final int googleg_standard_color_18 = 2131230958;

    }

    public static final class id {

        public static final int adjust_height = 2131361946;
        public static final int adjust_width = 2131361947;
        public static final int auto = 2131361961;
        public static final int button = 2131361977;
        public static final int center = 2131361984;
        public static final int dark = 2131362068;
        public static final int email = 2131362104;
        public static final int icon_only = 2131362370;
        public static final int light = 2131362413;
        public static final int none = 2131362619;
        public static final int normal = 2131362620;
        public static final int progressBar = 2131362704;
        public static final int radio = 2131362733;
        public static final int standard = 2131362851;
        public static final int text = 2131362880;
        public static final int text2 = 2131362881;
        public static final int toolbar = 2131362906;
        public static final int wide = 2131362999;
        public static final int wrap_content = 2131363001;

    }

    public static final class integer {

        public static final int google_play_services_version = 2131427335;

    }

    public static final class string {

        public static final int app_name = 2131820650;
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
        public static final int fcm_fallback_notification_channel_label = 2131820926;

    }

    public static final class styleable {

        public static final int[] LoadingImageView = new int[]{2130968676, 2130968820, 2130968821};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130968661, 2130968693, 2130969001};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

    }
}
