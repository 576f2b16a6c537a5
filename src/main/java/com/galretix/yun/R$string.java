/*
 * Holds string resource IDs. getString or TextView.setText(int) resolves each one to text for the
 * current locale.
 */
package com.galretix.yun;

public final class R$string {
    public static int app_name = 2131820867;
    public static int app_pinyin = 2131820868;
    public static int sceneId = 2131821111;
    public static int search = 2131821112;
    /**
     * tab1 to tab9 hold consecutive values, 2131821154 to 2131821162. Looking one up by index
     * needs an explicit array of the nine fields.
     */
    public static int tab1 = 2131821154;
    public static int tab2 = 2131821155;
    public static int tab3 = 2131821156;
    public static int tab4 = 2131821157;
    public static int tab5 = 2131821158;
    public static int tab6 = 2131821159;
    public static int tab7 = 2131821160;
    public static int tab8 = 2131821161;
    public static int tab9 = 2131821162;
    public static int umengHuaweiId = 2131821164;
    public static int umengVivoId = 2131821165;
    public static int umengVivoKey = 2131821166;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$string() {
    }
}
