/*
 * Holds view IDs that layouts give their views and that code passes to findViewById or compares
 * with View.getId. The fields are public static int and not final, so they are not compile-time
 * constants. Click handlers must compare them with if/else rather than switch case labels, and
 * they cannot appear in annotation values. findViewById returns null when the tree it searches has
 * no view with the given ID, so every lookup depends on which layout was inflated.
 */
package com.galretix.yun;

public final class R$id {
    public static int about_us = 2131296281;
    public static int account_and_save = 2131296324;
    public static int account_and_save_edit = 2131296325;
    public static int account_logout_container = 2131296326;
    public static int adv_float = 2131296384;
    public static int agree_btn = 2131296388;
    public static int ai_assistant_question_refresh = 2131296390;
    public static int ai_top_icon = 2131296393;
    public static int answer_content = 2131296422;
    public static int approve_count = 2131296431;
    public static int approve_num = 2131296434;
    /**
     * arrow1 to arrow3 hold consecutive values, 2131296438 to 2131296440. Code should still name
     * each field instead of stepping from one value to the next, since only this class fixes them.
     */
    public static int arrow1 = 2131296438;
    public static int arrow2 = 2131296439;
    public static int arrow3 = 2131296440;
    public static int article_list = 2131296454;
    public static int auth_view = 2131296492;
    public static int back = 2131296505;
    public static int back_btn = 2131296506;
    public static int bottom_line = 2131296563;
    public static int bottom_tab = 2131296566;
    public static int busy_connect = 2131296600;
    public static int cache_clear = 2131296608;
    public static int cache_size = 2131296610;
    public static int cancel_agree_text = 2131296617;
    public static int cancel_agreement = 2131296618;
    public static int chart_list = 2131296675;
    public static int clear_loc = 2131296705;
    public static int clear_position = 2131296706;
    public static int close = 2131296713;
    /**
     * Android saves and restores view state only for views that have an ID, and it keys that state
     * by the ID. Two views with the same ID in one hierarchy overwrite each other's saved state.
     */
    public static int container = 2131296753;
    public static int count_container = 2131296778;
    public static int curr_version = 2131296792;
    public static int delete = 2131296824;
    public static int divider1 = 2131296860;
    public static int divider2 = 2131296861;
    public static int divider3 = 2131296862;
    public static int edit_btn = 2131296893;
    public static int elements = 2131296907;
    public static int end_btn = 2131296914;
    public static int fans_btn = 2131296948;
    public static int fans_count = 2131296949;
    public static int follow = 2131296995;
    public static int follow_btn = 2131296996;
    public static int follow_count = 2131296997;
    public static int font_setting = 2131297001;
    public static int fragment_container = 2131297010;
    public static int frame = 2131297014;
    public static int headpic = 2131297066;
    public static int hot_float_view = 2131297090;
    public static int in_text = 2131297152;
    public static int init_points = 2131297167;
    public static int iv_tab_icon = 2131297235;
    public static int iv_tab_indicator = 2131297236;
    public static int layout = 2131297244;
    public static int line_icon = 2131297263;
    public static int line_text = 2131297264;
    public static int loading = 2131297362;
    public static int logo = 2131297371;
    public static int logout = 2131297372;
    public static int main_out = 2131297392;
    public static int menu_container = 2131297493;
    public static int mission_container = 2131297504;
    public static int mission_img1 = 2131297506;
    public static int mission_img2 = 2131297507;
    public static int mission_title = 2131297511;
    public static int more_btn = 2131297520;
    /**
     * A view built in code and given one of these values through View.setId can be found with
     * findViewById like an inflated one.
     */
    public static int msg_switch = 2131297530;
    public static int my_page_activity_list = 2131297562;
    public static int my_page_activity_title = 2131297563;
    public static int my_page_home = 2131297564;
    public static int my_page_item_icon = 2131297565;
    public static int my_page_item_pic = 2131297566;
    public static int my_page_item_text = 2131297567;
    public static int my_page_package = 2131297568;
    public static int my_page_scan = 2131297569;
    public static int my_page_service_list = 2131297570;
    public static int my_page_setting = 2131297571;
    public static int my_page_sign = 2131297572;
    public static int my_page_visit = 2131297573;
    public static int my_scores = 2131297574;
    public static int my_setting = 2131297575;
    /**
     * A short, general ID like this one can be set on views in several layouts. findViewById
     * searches only the tree it is called on, so the same ID can resolve to different views on
     * different screens.
     */
    public static int name = 2131297576;
    public static int nav_plus_btn = 2131297581;
    public static int nen_art_author = 2131297593;
    public static int nen_art_cover = 2131297594;
    public static int nen_art_date = 2131297595;
    public static int nen_art_describe = 2131297596;
    public static int nen_art_status = 2131297597;
    public static int nen_art_title = 2131297598;
    public static int nen_art_type = 2131297599;
    public static int net_error = 2131297603;
    public static int new_msg = 2131297610;
    public static int new_msg_setting = 2131297611;
    public static int nickname = 2131297628;
    public static int ok_btn = 2131297665;
    public static int open_screen_view = 2131297672;
    public static int out = 2131297697;
    public static int page_out = 2131297712;
    public static int policy_video_container = 2131297793;
    public static int policy_video_view = 2131297794;
    public static int privacy_policy = 2131297810;
    public static int private_asignment = 2131297811;
    public static int pub_count = 2131297850;
    public static int question_content = 2131297872;
    public static int question_edit_send = 2131297874;
    public static int question_edit_text = 2131297875;
    public static int question_guess = 2131297876;
    /**
     * question_guess_1 to question_guess_3 (2131297877 to 2131297879) are separate from
     * question_guess above. Handling the three in one loop needs an explicit array of these
     * fields.
     */
    public static int question_guess_1 = 2131297877;
    public static int question_guess_2 = 2131297878;
    public static int question_guess_3 = 2131297879;
    public static int question_head = 2131297880;
    public static int question_name = 2131297881;
    public static int scan = 2131298025;
    public static int scroll = 2131298050;
    public static int scroll_search = 2131298057;
    public static int search_container = 2131298069;
    public static int search_end = 2131298071;
    public static int search_end_bg = 2131298072;
    public static int search_icon = 2131298074;
    public static int send_question_bottom = 2131298107;
    public static int setting_icon = 2131298112;
    public static int shoot = 2131298121;
    public static int signature = 2131298145;
    public static int swipe_refresh_layout = 2131298238;
    public static int tab = 2131298245;
    public static int tab_viewpager = 2131298251;
    public static int tablayout = 2131298252;
    /**
     * The generic findViewById casts to the type the caller asks for at the call site. If the view
     * with this ID is a different class, the cast throws ClassCastException there, not inside the
     * lookup.
     */
    public static int text = 2131298277;
    public static int title = 2131298316;
    public static int title_container = 2131298327;
    public static int title_view = 2131298334;
    public static int top_bg = 2131298347;
    public static int top_relative = 2131298355;
    public static int tv = 2131298374;
    public static int tv_tab_text = 2131298485;
    public static int user_agree = 2131298533;
    public static int user_agreement = 2131298534;
    public static int version = 2131298551;
    public static int view_pager = 2131298583;
    public static int word_setting = 2131298621;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$id() {
    }
}
