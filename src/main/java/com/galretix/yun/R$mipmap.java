/*
 * Holds mipmap image resource IDs. Android picks the density variant when the ID is resolved, so
 * one field stands for every density of that image. The same field name in another R$ class is a
 * different resource. R$drawable.logo_top is 2131231228 while R$mipmap.logo_top is 2131624246, and
 * R$id.my_page_home is a view ID rather than an image. The class prefix therefore decides what is
 * loaded, and fields with the same name cannot be swapped.
 */
package com.galretix.yun;

public final class R$mipmap {
    public static int ai_assistant_guess_icon = 2131623951;
    public static int ai_assistant_head = 2131623952;
    public static int ai_assistant_hello = 2131623953;
    public static int ai_assistant_title = 2131623954;
    public static int ai_assistant_top_bg = 2131623955;
    public static int approve_pop_back = 2131623961;
    public static int article_comment_icon = 2131623967;
    public static int article_detail_top_pic = 2131623968;
    public static int bdrm_no_comment = 2131624020;
    public static int channel_edit_icon = 2131624047;
    public static int circle_select_album = 2131624052;
    public static int circle_select_preview = 2131624053;
    public static int circle_select_push = 2131624054;
    public static int cirle_select_shoot = 2131624061;
    public static int fun_service = 2131624159;
    /**
     * Choosing between a plain image and its _red_theme variant must name both fields, because the
     * values are not a fixed distance apart. head_bg and head_bg_red_theme differ by 1, but
     * top_search (2131624556) and top_search_red_theme (2131624559) differ by 3.
     */
    public static int head_bg = 2131624168;
    public static int head_bg_red_theme = 2131624169;
    public static int invite = 2131624211;
    public static int lanch_logo = 2131624215;
    public static int liulan = 2131624219;
    public static int logo = 2131624243;
    public static int logo_top = 2131624246;
    public static int logo_top_red_theme = 2131624247;
    public static int logo_top_white = 2131624248;
    public static int main_top_bg = 2131624259;
    public static int main_top_tab_indicator = 2131624260;
    public static int my_page_collect = 2131624293;
    public static int my_page_history = 2131624294;
    public static int my_page_home = 2131624295;
    public static int my_page_message = 2131624296;
    public static int my_page_package = 2131624297;
    public static int my_page_scan_icon = 2131624298;
    public static int my_page_service_agreement = 2131624299;
    public static int my_page_service_conference = 2131624300;
    public static int my_page_service_deactivate = 2131624301;
    public static int my_page_service_im = 2131624302;
    public static int my_page_service_invite = 2131624303;
    public static int my_page_service_notice = 2131624304;
    public static int my_page_service_office = 2131624305;
    public static int my_page_service_old = 2131624306;
    public static int my_page_service_paper = 2131624307;
    public static int my_page_service_policy = 2131624308;
    public static int my_page_service_report = 2131624309;
    public static int my_page_service_rtc = 2131624310;
    public static int my_page_service_study = 2131624311;
    public static int my_page_service_update = 2131624312;
    public static int my_page_setting_icon = 2131624313;
    public static int my_page_sign = 2131624314;
    public static int my_page_visitor = 2131624315;
    public static int my_score_icon = 2131624316;
    public static int my_top_bg = 2131624317;
    public static int my_top_bg_red_theme = 2131624318;
    public static int nav_btn_camera = 2131624323;
    public static int nav_btn_camera_black = 2131624324;
    public static int nav_btn_edit = 2131624327;
    public static int notice_pop_bg = 2131624348;
    public static int notice_pop_bg2 = 2131624349;
    public static int notice_pop_close = 2131624350;
    public static int person_back = 2131624354;
    public static int person_head_default = 2131624355;
    public static int porfile_icon_arrow_right = 2131624364;
    public static int profile_line_arrow3 = 2131624374;
    /**
     * The twenty fields from here to s828_1792_5 hold the consecutive values 2131624438 to
     * 2131624457, five per prefix. Code that needs them as a set should list the fields explicitly
     * rather than count from the first value.
     */
    public static int s640_1136_1 = 2131624438;
    public static int s640_1136_2 = 2131624439;
    public static int s640_1136_3 = 2131624440;
    public static int s640_1136_4 = 2131624441;
    public static int s640_1136_5 = 2131624442;
    public static int s640_960_1 = 2131624443;
    public static int s640_960_2 = 2131624444;
    public static int s640_960_3 = 2131624445;
    public static int s640_960_4 = 2131624446;
    public static int s640_960_5 = 2131624447;
    public static int s750_1624_1 = 2131624448;
    public static int s750_1624_2 = 2131624449;
    public static int s750_1624_3 = 2131624450;
    public static int s750_1624_4 = 2131624451;
    public static int s750_1624_5 = 2131624452;
    public static int s828_1792_1 = 2131624453;
    public static int s828_1792_2 = 2131624454;
    public static int s828_1792_3 = 2131624455;
    public static int s828_1792_4 = 2131624456;
    public static int s828_1792_5 = 2131624457;
    public static int scan_white_icon = 2131624462;
    public static int search_black = 2131624466;
    public static int search_white_icon = 2131624472;
    public static int setting_white = 2131624478;
    public static int shezhi = 2131624492;
    public static int synthesis_service_person = 2131624524;
    /**
     * The tab icons do not all come in the same variants. home, profile, service and video each
     * have _nor, _red and _sel. tv has only _nor and _sel, and tab_icon_fiction stands alone. Code
     * that handles every tab alike must allow for the missing fields.
     */
    public static int tab_icon_fiction = 2131624525;
    public static int tab_icon_home_nor = 2131624526;
    public static int tab_icon_home_red = 2131624527;
    public static int tab_icon_home_sel = 2131624528;
    public static int tab_icon_profile_nor = 2131624529;
    public static int tab_icon_profile_red = 2131624530;
    public static int tab_icon_profile_sel = 2131624531;
    public static int tab_icon_service_nor = 2131624532;
    public static int tab_icon_service_red = 2131624533;
    public static int tab_icon_service_sel = 2131624534;
    public static int tab_icon_tv_nor = 2131624535;
    public static int tab_icon_tv_sel = 2131624536;
    public static int tab_icon_video_nor = 2131624537;
    public static int tab_icon_video_red = 2131624538;
    public static int tab_icon_video_sel = 2131624539;
    public static int tab_tv_big = 2131624540;
    public static int top_ai = 2131624548;
    public static int top_ai_icon = 2131624549;
    public static int top_ai_red = 2131624550;
    public static int top_ai_text = 2131624551;
    public static int top_end_default = 2131624552;
    public static int top_scan = 2131624554;
    public static int top_scan_red_theme = 2131624555;
    public static int top_search = 2131624556;
    public static int top_search_big = 2131624557;
    public static int top_search_big_red_theme = 2131624558;
    public static int top_search_red_theme = 2131624559;
    public static int top_sign = 2131624560;
    public static int top_sign_red_theme = 2131624561;
    public static int top_voice_search = 2131624562;
    public static int tv_look_back = 2131624564;
    public static int user_commend_arrow_down = 2131624701;
    public static int user_commend_arrow_up = 2131624702;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$mipmap() {
    }
}
