/*
 * Integer color resource identifiers for the report module, referenced by name.
 */
package com.selveno.bdreport;

public final class R$color {
  public static int report_type_text = 2131100749;

  private R$color() {
  }
}
