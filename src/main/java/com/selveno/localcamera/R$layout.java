/*
 * Two static int layout identifiers; the private constructor prevents instances.
 */
package com.selveno.localcamera;

public final class R$layout {
  public static int activity_camera = 0x7f0c0030;

  public static int view_camera = 0x7f0c04db;

  private R$layout() {}
}
