/*
 * Holds XML resource IDs. Resources.getXml opens each as an XmlResourceParser that the caller
 * closes.
 */
package com.galretix.yun;

public final class R$xml {
    public static int network_config = 2132017157;
    public static int provider_paths = 2132017158;

    private R$xml() {
    }
}
