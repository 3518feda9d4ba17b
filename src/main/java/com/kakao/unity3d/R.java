package com.kakao.unity3d;

/** Wrapper class for some static resources in Kakao SDK. */
public final class R {

  private R() {
    // prevent instantiation.
  }

  public static final class string {
    public static final int app_name = 2131755036;
    public static final int cancel = 2131755039;
    public static final int new_order = 2131755133;
    public static final int no = 2131755134;
    public static final int ok = 2131755262;
    public static final int yes = 2131755511;
    public static final int com_kakao_account_cancel = 2131755065;
    public static final int com_kakao_account_cancel_tts = 2131755066;
    public static final int com_kakao_cancel_button = 2131755070;
    public static final int com_kakao_ok_button = 2131755081;
    public static final int com_kakao_other_kakaoaccount = 2131755082;
    public static final int com_kakao_other_kakaoaccount_tts = 2131755083;
    public static final int com_kakao_profile_nickname = 2131755084;
    public static final int com_kakao_profile_userId = 2131755085;
    public static final int txt_open_browser = 2131755506;
    public static final int txt_open_button = 2131755507;
    public static final int different_user_as_kakaotalk = 2131755107;
    public static final int com_kakao_kakaotalk_account = 2131755075;
    public static final int com_kakao_kakaotalk_account_tts = 2131755076;
    public static final int com_kakao_alert_install_kakaotalk = 2131755068;
    public static final int com_kakao_confirm_logout = 2131755071;
    public static final int com_kakao_confirm_unlink = 2131755072;
    public static final int com_kakao_kakaostory_account = 2131755073;
    public static final int com_kakao_kakaostory_account_tts = 2131755074;
    public static final int title_for_ssl_warning = 2131755504;
    public static final int message_for_ssl_warning = 2131755118;
    public static final int error_message_for_service_unavailable = 2131755108;
    public static final int close_button = 2131755041;
    public static final int button_for_ssl_go_back = 2131755037;
    public static final int button_for_ssl_go_forward = 2131755038;
    public static final int log_in_text = 2131755116;
    public static final int close = 2131755040;
    public static final int install_gshop_shortcut = 2131755114;
    public static final int permission_error_app_location = 2131755264;
    public static final int permission_error_location = 2131755266;
    public static final int permission_error_cancel = 2131755265;
    public static final int permission_error_okay = 2131755267;
    public static final int permission_error_title = 2131755268;
    public static final int payment_list = 2131755263;
    public static final int com_kakao_login_button = 2131755077;
    public static final int com_kakao_login_button_tts = 2131755078;
    public static final int com_kakao_login_image_tts = 2131755079;
    public static final int core_com_kakao_sdk_loading = 2131755106;
    public static final int txt_web_view_update = 2131755508;
    public static final int txt_web_view_update_button = 2131755509;
    public static final int kakaopay_failed_by_unknown_error = 2131755115;
    public static final int com_kakao_tokeninfo_button = 2131755086;
    public static final int com_kakao_unlink_button = 2131755087;
    public static final int com_kakao_alert_uri_too_long = 2131755069;
    public static final int com_kakao_logout_button = 2131755080;
    public static final int com_kakao_alert_appKey = 2131755067;

    private string() {}
  }

  public static final class color {
    public static final int black = 2131099682;
    public static final int white = 2131099906;
    public static final int transparent = 2131099905;
    public static final int com_kakao_account_button_background = 2131099716;
    public static final int com_kakao_brown = 2131099717;
    public static final int com_kakao_button_background_press = 2131099718;
    public static final int com_kakao_button_text_press = 2131099719;
    public static final int com_kakao_cancel_button_background = 2131099720;
    public static final int bg_login_button = 2131099680;
    public static final int bg_login_button_highlighted = 2131099681;
    public static final int color1 = 2131099699;
    public static final int color2 = 2131099700;
    public static final int color3 = 2131099701;
    public static final int color4 = 2131099702;
    public static final int color6 = 2131099703;
    public static final int payment_header = 2131099797;

    private color() {}
  }

  public static final class id {
    public static final int login_list_view = 2131296472;
    public static final int title_layout = 2131296757;
    public static final int title_text = 2131296759;
    public static final int login_close_button = 2131296470;
    public static final int login_method_layout = 2131296474;
    public static final int login_method_icon = 2131296473;
    public static final int login_method_text = 2131296475;
    public static final int login_close_layout = 2131296471;
    public static final int login_title_text = 2131296476;
    public static final int progress_bar = 2131296689;
    public static final int popup_header = 2131296566;
    public static final int navi_web_view = 2131296536;
    public static final int bt_right = 2131296336;
    public static final int divide = 2131296378;
    public static final int bt_left = 2131296335;
    public static final int activity_kakao_navi_web_view = 2131296315;
    public static final int content = 2131296366;
    public static final int content_group = 2131296368;
    public static final int dialog_web_topbar = 2131296375;
    public static final int game_topbar_line = 2131296400;
    public static final int game_webview = 2131296401;
    public static final int kakao_login_activity_progress_bar = 2131296428;
    public static final int kakao_reach_ingame_back = 2131296429;
    public static final int kakao_reach_ingame_close = 2131296430;
    public static final int kakao_reach_ingame_forward = 2131296431;
    public static final int kakao_reach_ingame_home = 2131296432;
    public static final int kakao_reach_ingame_navigation_bar = 2131296433;
    public static final int kakao_reach_ingame_progreesbar = 2131296434;
    public static final int kakao_reach_ingame_refresh = 2131296435;
    public static final int kakao_reach_ingame_top = 2131296436;
    public static final int kakao_reach_ingame_webview = 2131296437;
    public static final int kakao_reach_ingame_webview_button = 2131296438;
    public static final int kakao_reach_ingame_webview_button_container = 2131296439;
    public static final int kakao_reach_ingame_webview_new_badge = 2131296440;
    public static final int kakao_reach_ingame_wevbview_imageview = 2131296441;
    public static final int menu_checkbox = 2131296478;
    public static final int menu_icon = 2131296479;
    public static final int menu_title = 2131296480;
    public static final int message = 2131296481;
    public static final int payment_list_progress = 2131296559;
    public static final int payment_list_right_close_button = 2131296560;
    public static final int payment_list_title_text = 2131296561;
    public static final int payment_list_webview = 2131296562;
    public static final int payment_progress = 2131296563;
    public static final int payment_webview = 2131296564;
    public static final int popup = 2131296565;
    public static final int right_close_button = 2131296698;
    public static final int root = 2131296701;
    public static final int title = 2131296755;
    public static final int webview = 2131296801;
    public static final int webview_topbar_back = 2131296804;
    public static final int webview_topbar_title = 2131296805;

    private id() {}
  }

  public static final class drawable {
    public static final int kakao_login_bar = 2131230884;
    public static final int kakao_login_symbol = 2131230886;
    public static final int kakao_account_logo = 2131230880;
    public static final int ic_action_previous_item_black = 2131230870;
    public static final int kakaotalk_icon = 2131230899;
    public static final int account = 2131230806;
    public static final int btn_radio_01 = 2131230815;
    public static final int btn_radio_02 = 2131230816;
    public static final int btn_x = 2131230821;
    public static final int icon_arrow = 2131230878;
    public static final int kakao_account_button_background = 2131230879;
    public static final int kakao_cancel_button_background = 2131230881;
    public static final int kakao_default_profile_image = 2131230882;
    public static final int kakao_editable_profile = 2131230883;
    public static final int kakao_login_button_background = 2131230885;
    public static final int kakao_profile_boxbg = 2131230887;
    public static final int kakao_reach_button_back = 2131230888;
    public static final int kakao_reach_button_close = 2131230889;
    public static final int kakao_reach_button_close_round = 2131230890;
    public static final int kakao_reach_button_forward = 2131230891;
    public static final int kakao_reach_button_home = 2131230892;
    public static final int kakao_reach_button_ingame_webview_newbadge = 2131230893;
    public static final int kakao_reach_button_ingame_webview_together = 2131230894;
    public static final int kakao_reach_button_refresh = 2131230895;
    public static final int kakao_reach_button_top = 2131230896;
    public static final int kakaoaccount_icon = 2131230897;
    public static final int kakaostory_icon = 2131230898;
    public static final int popup_bg_d = 2131231000;
    public static final int popup_bg_f = 2131231001;
    public static final int popup_btn_a = 2131231002;
    public static final int popup_btn_b = 2131231003;
    public static final int popup_btn_c = 2131231004;
    public static final int selector_item_bg = 2131231176;
    public static final int selector_login_button = 2131231177;
    public static final int selector_radio_btn = 2131231178;
    public static final int story = 2131231179;
    public static final int talk = 2131231180;

    private drawable() {}
  }

  public static final class styleable {
    public static final int KakaoDialogSpinner_kakao_dialogTitle = 0;
    public static final int KakaoDialogSpinner_kakao_entries = 1;
    public static final int KakaoDialogSpinner_kakao_icon = 2;
    public static final int KakaoDialogSpinner_kakao_prompt = 3;
    public static final int KakaoDialogSpinner_kakao_showTitleDivider = 4;
    public static final int KakaoDialogSpinner_kakao_titleTextColor = 5;

    public static final int[] KakaoDialogSpinner = {2130968762, 2130968763, 2130968764,
        2130968765, 2130968766, 2130968767};

    private styleable() {}
  }

  public static final class style {
    public static final int AppTheme = 2131820550;
    public static final int CustomProgressDialog = 2131820712;
    public static final int LoginDialog = 2131820713;
    public static final int button = 2131820913;
    public static final int payment_webview = 2131820920;

    private style() {}
  }

  public static final class array {
    public static final int com_kakao_accounts_array = 2130903040;

    private array() {}
  }

  public static final class attr {
    public static final int kakao_dialogTitle = 2130968762;
    public static final int kakao_entries = 2130968763;
    public static final int kakao_icon = 2130968764;
    public static final int kakao_prompt = 2130968765;
    public static final int kakao_showTitleDivider = 2130968766;
    public static final int kakao_titleTextColor = 2130968767;

    private attr() {}
  }

  public static final class dimen {
    public static final int action_bar_height = 2131165262;
    public static final int action_bar_item_width = 2131165263;
    public static final int activity_horizontal_margin = 2131165264;
    public static final int activity_vertical_margin = 2131165265;
    public static final int com_kakao_padding = 2131165287;
    public static final int com_kakao_profile_property_margin = 2131165288;
    public static final int com_kakao_profile_property_text = 2131165289;
    public static final int kakao_reach_ingame_navigation_bar_button_margin1_landscape = 2131165306;
    public static final int kakao_reach_ingame_navigation_bar_button_margin1_portrait = 2131165307;
    public static final int kakao_reach_ingame_navigation_bar_button_margin2_landscape = 2131165308;
    public static final int kakao_reach_ingame_navigation_bar_button_margin2_portrait = 2131165309;
    public static final int kakao_reach_ingame_navigation_bar_button_width_landscape = 2131165310;
    public static final int kakao_reach_ingame_navigation_bar_button_width_portrait = 2131165311;
    public static final int kakao_reach_ingame_navigation_bar_height = 2131165312;

    private dimen() {}
  }

  public static final class layout {
    public static final int kakao_internal_login_activity = 2131492905;
    public static final int kakao_payment_activity = 2131492907;
    public static final int view_custom_list = 2131493016;
    public static final int view_popup = 2131493017;
    public static final int view_spinner = 2131493018;
    public static final int view_spinner_item = 2131493019;
    public static final int view_toast = 2131493020;
    public static final int activity_kakao_navi_web_view = 2131492892;
    public static final int activity_kakao_webview = 2131492893;
    public static final int game_webview = 2131492904;
    public static final int kakao_login_layout = 2131492906;
    public static final int kakao_payment_list_activity = 2131492908;
    public static final int kakao_reach_ingame_plusfriend_activity = 2131492909;
    public static final int kakao_reach_ingame_webview_activity = 2131492910;
    public static final int kakao_reach_ingame_webview_button = 2131492911;
    public static final int kakao_reach_ingame_webview_layout = 2131492912;
    public static final int layout_login_dialog = 2131492913;
    public static final int layout_login_item = 2131492914;
    public static final int layout_waiting_dialog = 2131492915;

    private layout() {}
  }
}
