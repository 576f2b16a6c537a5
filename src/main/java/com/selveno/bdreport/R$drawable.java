/*
 * Integer drawable resource identifiers for the report module, referenced by name.
 */
package com.selveno.bdreport;

public final class R$drawable {
  public static int report_comfirm_bg = 2131231531;

  private R$drawable() {
  }
}
