/*
 * Holds color resource IDs. Each value is a handle, not a color: ContextCompat.getColor or
 * Resources.getColor turns it into an ARGB int.
 */
package com.galretix.yun;

public final class R$color {
    public static int main_tab_color = 2131100496;
    public static int pageNavBgColor = 2131100722;
    public static int pageNavDefaultColor = 2131100723;
    public static int pageNavSelectColor = 2131100724;
    public static int person_tab_color = 2131100725;
    public static int profileTextLight = 2131100738;
    public static int searchBackColor = 2131100754;
    public static int searchTextColor = 2131100755;
    /**
     * Passing a field like this where an ARGB int is expected still compiles, since both are plain
     * ints, but it draws an unrelated color.
     */
    public static int themeColor = 2131100775;
    public static int themeDark = 2131100778;
    public static int themeLight = 2131100779;
    public static int updateBtnEnd = 2131100803;
    public static int updateBtnStart = 2131100804;

    private R$color() {
    }
}
