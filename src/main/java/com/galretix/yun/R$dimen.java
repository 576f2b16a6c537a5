/*
 * Holds dimension resource IDs. Resources.getDimension or getDimensionPixelSize gives the size for
 * the current screen; the ints themselves are not sizes.
 */
package com.galretix.yun;

public final class R$dimen {
    public static int dp110 = 2131165355;
    public static int dp130 = 2131165367;
    public static int dp14 = 2131165372;
    public static int dp17 = 2131165387;
    public static int dp18 = 2131165390;
    public static int dp2 = 2131165399;
    public static int dp200 = 2131165401;
    public static int dp22 = 2131165408;
    public static int dp270 = 2131165429;
    public static int dp32 = 2131165446;
    public static int dp34 = 2131165453;
    public static int dp41 = 2131165469;
    public static int dp45 = 2131165473;
    /**
     * Fields are ordered by name, not by value, so values do not rise with position. dp4_5
     * (2131165466) is smaller than dp488_5 (2131165478) above it. One dimension ID is never
     * derived from another by arithmetic.
     */
    public static int dp488_5 = 2131165478;
    public static int dp4_5 = 2131165466;
    public static int dp4b = 2131165480;
    public static int dp54 = 2131165487;
    public static int dp55 = 2131165489;
    public static int dp60 = 2131165499;
    public static int dp64 = 2131165504;
    public static int dp68 = 2131165509;
    public static int dp7 = 2131165513;
    public static int dp83 = 2131165527;
    public static int dp86 = 2131165530;
    public static int pageTopHeight = 2131166540;
    public static int pageTopMargin = 2131166541;
    public static int smallPicHeight = 2131166542;
    public static int smallPicWidth = 2131166544;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$dimen() {
    }
}
