/*
 * Holds attribute IDs; R$styleable.MyServiceItemView lists both values in this order.
 */
package com.galretix.yun;

public final class R$attr {
    public static int my_service_name = 2130969790;
    public static int my_service_pic = 2130969791;

    private R$attr() {
    }
}
