/*
 * Holds integer resource IDs; Resources.getInteger turns each into its configured value.
 */
package com.galretix.yun;

public final class R$integer {
    public static int pageTabFontDefault = 2131361878;
    public static int pageTabFontSelect = 2131361879;
    public static int searchTextSize = 2131361884;
    public static int specialTextSize = 2131361886;

    private R$integer() {
    }
}
