/*
 * Stores privacy consent as the boolean "agree" in private "privacy" preferences; isAgree is false
 * until setAgree runs, and commit writes synchronously.
 */
package app.util2;

import android.content.Context;

public abstract class PrivacyPrefs {
  public static void setAgree(Context context) {
    context.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
  }

  public static void clearAgree(Context context) {
    context.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agree", false).commit();
  }

  public static boolean isAgree(Context context) {
    return context.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("agree", false);
  }
}
