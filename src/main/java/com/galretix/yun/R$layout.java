/*
 * Holds layout resource IDs passed to setContentView or LayoutInflater.inflate. Inflating one
 * builds the views whose IDs come from R$id, and findViewById on the result finds only IDs that
 * this layout declares.
 */
package com.galretix.yun;

public final class R$layout {
    public static int acitvity_user_main_page = 2131492895;
    public static int activity_ai_assistant = 2131492898;
    public static int activity_before_agree = 2131492909;
    public static int activity_init = 2131492955;
    public static int activity_lanch = 2131492960;
    public static int activity_main = 2131492975;
    public static int activity_my_setting = 2131492989;
    public static int activity_push = 2131493001;
    public static int ai_assistant_answer_item = 2131493033;
    public static int ai_assistant_empty_item = 2131493034;
    public static int ai_assistant_question_item = 2131493035;
    public static int camera_menu = 2131493085;
    public static int fragment_circle_main = 2131493251;
    public static int fragment_main_page = 2131493287;
    public static int fragment_my_page = 2131493297;
    public static int fragment_single_link = 2131493311;
    public static int fragment_top_tab_center = 2131493314;
    public static int head_view_type = 2131493320;
    /**
     * LayoutInflater.inflate(id, parent, false) applies the parent's layout params without
     * attaching the new view. Passing true attaches it and returns the parent instead of the
     * inflated root.
     */
    public static int item_my_page_service = 2131493392;
    public static int my_page_line_menu = 2131493547;
    public static int nen_art_item = 2131493548;
    public static int notice_pop_layout = 2131493555;
    public static int notice_pop_layout2 = 2131493556;
    public static int person_tab_item = 2131493582;
    public static int tab_custom_image = 2131493640;
    public static int view_approve_pop = 2131493666;
    public static int view_policy_video = 2131493746;
    public static int view_userpage_linemenu3 = 2131493775;
    public static int wx_entry_activity = 2131493781;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$layout() {
    }
}
