/*
 * Holds a single static int attribute identifier; the private constructor prevents instances.
 */
package com.selveno.localcamera;

public final class R$attr {
  public static int camera_face = 0x7f0400c6;

  private R$attr() {}
}
