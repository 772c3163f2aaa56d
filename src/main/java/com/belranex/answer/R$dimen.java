/*
 * Dimension resource constants for the video alert view, used as compile-time int keys when code
 * looks up a size. The values are consecutive ints, one per name.
 */
package com.belranex.answer;

public final class R$dimen {
   /**
    * Every field is static final with a constant initializer, so referencing code has the value
    * inlined at compile time.
    */
   public static final int mbridge_video_common_alertview_bg_padding = 2131100009;
   public static final int mbridge_video_common_alertview_button_height = 2131100010;
   public static final int mbridge_video_common_alertview_button_margintop = 2131100011;
   public static final int mbridge_video_common_alertview_button_radius = 2131100012;
   public static final int mbridge_video_common_alertview_button_textsize = 2131100013;
   public static final int mbridge_video_common_alertview_button_width = 2131100014;
   public static final int mbridge_video_common_alertview_content_margintop = 2131100015;
   public static final int mbridge_video_common_alertview_content_size = 2131100016;
   public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131100017;
   public static final int mbridge_video_common_alertview_contentview_minwidth = 2131100018;
   public static final int mbridge_video_common_alertview_title_size = 2131100019;
}
