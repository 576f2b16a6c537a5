/*
 * Holds array resource IDs. Each int is a handle for the array lookups on Resources, not the array
 * itself.
 */
package com.galretix.yun;

public final class R$array {
    public static int s640_1136_pics = 2130903042;
    public static int s640_960_pics = 2130903043;
    public static int s750_1624_pics = 2130903044;
    public static int s828_1792_pics = 2130903045;

    /**
     * Private so no instance can be made; the fields are read statically.
     */
    private R$array() {
    }
}
