/*
 * Static int drawable identifiers, one per field; the private constructor prevents creating
 * instances.
 */
package com.selveno.localcamera;

public final class R$drawable {
  public static int camera_reverse_icon = 0x7f0800f2;

  public static int camera_shoot_button = 0x7f0800f3;

  public static int camera_shoot_button_recording = 0x7f0800f4;

  public static int camera_shoot_button_selector = 0x7f0800f5;

  public static int close_icon_white = 0x7f080113;

  public static int record_progress = 0x7f080328;

  private R$drawable() {}
}
