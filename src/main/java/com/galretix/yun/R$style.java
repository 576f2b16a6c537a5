/*
 * Holds style and theme IDs. A theme given to setTheme affects only views inflated after the call,
 * so the call has to come before setContentView.
 */
package com.galretix.yun;

public final class R$style {
    public static int AppThemeBlack = 2131886098;
    public static int AppThemeNormal = 2131886099;
    public static int AppThemeRed = 2131886100;
    public static int AppTheme_Launcher = 2131886096;
    public static int AppTheme_WX = 2131886097;
    public static int Theme_App_Start = 2131886792;
    public static int personTabStyle = 2131887670;

    private R$style() {
    }
}
