/*
 * Holds drawable resource IDs for setImageResource, setBackgroundResource or
 * ContextCompat.getDrawable. Each int names an image resource and is not an image itself.
 */
package com.galretix.yun;

public final class R$drawable {
    public static int ai_assistant_answer = 2131230843;
    public static int ai_assistant_question = 2131230844;
    public static int ai_question_bg = 2131230845;
    public static int btn_bg_border = 2131230943;
    public static int close_track = 2131230996;
    public static int head_view_search_icon = 2131231096;
    /**
     * icon_tab1 to icon_tab5 each sit next to a _red field with the next value, for example
     * icon_tab1 2131231193 and icon_tab1_red 2131231194. Code choosing between a pair should name
     * both fields rather than add 1, because only this class fixes the numbers.
     */
    public static int icon_tab1 = 2131231193;
    public static int icon_tab1_red = 2131231194;
    public static int icon_tab2 = 2131231195;
    public static int icon_tab2_red = 2131231196;
    public static int icon_tab3 = 2131231197;
    public static int icon_tab3_red = 2131231198;
    public static int icon_tab4 = 2131231199;
    public static int icon_tab4_red = 2131231200;
    public static int icon_tab5 = 2131231201;
    public static int icon_tab5_red = 2131231202;
    public static int logo_top = 2131231228;
    public static int main_top_search_bg = 2131231268;
    public static int menu_bg = 2131231409;
    public static int my_page_menu_bg = 2131231464;
    public static int my_page_sign_btn_bg = 2131231465;
    public static int nen_art_type_bg = 2131231468;
    public static int nen_art_type_blue_bg = 2131231469;
    public static int open_track = 2131231491;
    public static int person_center_top_bg = 2131231498;
    /**
     * 0 is not among these values, so code can use 0 to mean no image. setBackgroundResource(0)
     * clears a view's background instead of loading one.
     */
    public static int selector_init_point = 2131231572;
    public static int send_question_bg = 2131231577;
    public static int send_question_btn = 2131231578;
    public static int theme_circle = 2131231649;
    public static int theme_r25 = 2131231650;
    public static int thumb_selector = 2131231651;
    public static int top_ai = 2131231659;
    public static int top_ai_bg = 2131231660;
    public static int top_gradient = 2131231662;
    public static int top_gradient_v = 2131231663;
    public static int top_search_background = 2131231664;
    public static int track_selector = 2131231665;
    public static int trans_10_r16 = 2131231666;
    public static int trans_25_r20 = 2131231670;
    public static int user_main_follow_selector = 2131231706;
    public static int white_r25 = 2131231732;
    public static int white_r6_border = 2131231735;
    public static int white_thumb = 2131231738;
    public static int white_trans_25_r9 = 2131231744;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$drawable() {
    }
}
