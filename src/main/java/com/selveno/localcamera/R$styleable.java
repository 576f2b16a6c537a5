/*
 * CameraView's only entry equals camera_face in R$attr, and CameraView_camera_face is its index 0.
 */
package com.selveno.localcamera;

public final class R$styleable {
  public static int CameraView_camera_face = 0;

  public static int[] CameraView = new int[] {
    0x7f0400c6
  };

  private R$styleable() {}
}
