/*
 * Integer view id identifiers used by the report dialog and its list rows, referenced by name.
 */
package com.selveno.bdreport;

public final class R$id {
  public static int report_close = 2131297929;

  public static int report_confirm = 2131297930;

  public static int report_types = 2131297932;

  public static int type_text = 2131298499;

  private R$id() {
  }
}
