/*
 * Integer dimension resource identifiers for the report module, referenced by name.
 */
package com.selveno.bdreport;

public final class R$dimen {
  public static int dp57 = 2131165494;

  private R$dimen() {
  }
}
