/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.selveno.webview;

public abstract class WebViewBase {
}
