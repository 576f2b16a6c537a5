/*
 * Describes the MyServiceItemView attribute set for obtainStyledAttributes. The array lists
 * attribute IDs, and each index field is a position in that array.
 */
package com.galretix.yun;

public final class R$styleable {
    public static int[] MyServiceItemView = {2130969790, 2130969791};
    /**
     * Index 0 reads the first entry, 2130969790, which equals R$attr.my_service_name. The array
     * order and these indices must change together.
     */
    public static int MyServiceItemView_my_service_name = 0;
    public static int MyServiceItemView_my_service_pic = 1;

    private R$styleable() {
    }
}
