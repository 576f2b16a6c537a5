/*
 * Holds one raw resource ID. Resources.openRawResource opens it as an InputStream that the caller
 * must close.
 */
package com.galretix.yun;

public final class R$raw {
    public static int digtal1 = 2131755009;

    private R$raw() {
    }
}
