package com.tortara.games.pokerKakao.resources;

/**
 * Wrapper class for the generated R class.
 */
public final class R {
  private R() {  // not instantiable
  }

  /**
   * Compile-time definitions for string constants.
   */
  public static final class string {
    public static final int app_name = 2131755036;

    // Definitions used to configure Google Mobile Services.
    public static final int gcm_defaultSenderId = 2131755111;

    public static final int google_api_key = 2131755112;
    public static final int google_app_id = 2131755113;

    public static final int marble_alarm_msg = 2131755117;

    public static final int pp_app_id = 2131755271;
    public static final int pp_app_key = 2131755272;
    public static final int pp_app_secret = 2131755274;

    public static final int project_id = 2131755492;

    private string() {  // not instantiable
    }
  }

  /**
   * Compile-time definitions for drawable constants.
   */
  public static final class drawable {
    public static final int gcm_game_icon = 2131230865;
    public static final int gcm_notification_icon = 2131230866;
    public static final int gcm_notification_large_icon = 2131230867;

    private drawable() {  // not instantiable
    }
  }
}
