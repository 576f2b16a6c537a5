/*
 * Integer layout resource identifiers for the report dialog and its rows.
 */
package com.selveno.bdreport;

public final class R$layout {
  public static int report_type_item = 2131493602;

  public static int view_report = 2131493754;

  private R$layout() {
  }
}
