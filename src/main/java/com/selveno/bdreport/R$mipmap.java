/*
 * Integer mipmap resource identifiers for the report module, referenced by name.
 */
package com.selveno.bdreport;

public final class R$mipmap {
  public static int report_icon = 2131624399;

  private R$mipmap() {
  }
}
