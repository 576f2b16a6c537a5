/*
 * Two static int style identifiers; the private constructor prevents instances.
 */
package com.selveno.localcamera;

public final class R$style {
  public static int CameraBottomTabStyle = 0x7f120143;

  public static int RecordProgressStyle = 0x7f12018c;

  private R$style() {}
}
