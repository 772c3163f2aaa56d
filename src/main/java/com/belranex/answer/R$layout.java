/*
 * Layout resource constants, one int per named layout, used as keys when inflating a view or
 * setting an activity's content. The values are consecutive ints in declaration order, so each
 * name maps to its own distinct id.
 */
package com.belranex.answer;

/**
 * The class is final and holds only constants, so it is read statically and is never subclassed or
 * meant to hold state.
 */
public final class R$layout {
   /**
    * Because these fields are compile-time constants, a class that uses one keeps a copied literal
    * rather than a field reference. If a value changes here, those classes must be recompiled to
    * see the new id.
    */
   public static final int mbridge_bt_container = 2131427579;
   public static final int mbridge_cm_alertview = 2131427580;
   public static final int mbridge_cm_feedbackview = 2131427581;
   public static final int mbridge_download_notify_layout = 2131427582;
   public static final int mbridge_interstitial_activity = 2131427583;
   public static final int mbridge_jscommon_authoritylayout = 2131427584;
   public static final int mbridge_more_offer_activity = 2131427585;
   public static final int mbridge_nativex_fullbasescreen = 2131427586;
   public static final int mbridge_nativex_fullscreen_top = 2131427587;
   public static final int mbridge_nativex_mbmediaview = 2131427588;
   public static final int mbridge_nativex_playerview = 2131427589;
   public static final int mbridge_playercommon_player_view = 2131427590;
   /**
    * This name and the next differ only by the transparent suffix, and they are separate ids for
    * separate layouts. Picking one or the other selects a different layout, not a variant of the
    * same one.
    */
   public static final int mbridge_reward_activity_video_templete = 2131427591;
   public static final int mbridge_reward_activity_video_templete_transparent = 2131427592;
   public static final int mbridge_reward_clickable_cta = 2131427593;
   public static final int mbridge_reward_endcard_h5 = 2131427594;
   public static final int mbridge_reward_endcard_native_half_landscape = 2131427595;
   public static final int mbridge_reward_endcard_native_half_portrait = 2131427596;
   public static final int mbridge_reward_endcard_native_hor = 2131427597;
   public static final int mbridge_reward_endcard_native_land = 2131427598;
   public static final int mbridge_reward_endcard_vast = 2131427599;
   public static final int mbridge_reward_videoend_cover = 2131427600;
   public static final int mbridge_reward_videoview_item = 2131427601;
   public static final int mbridge_same_download_progress_bar_layout = 2131427602;
}
