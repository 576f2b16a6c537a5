/*
 * Keeps one Activity per thread; get returns null on any thread where set was never called.
 */
package app.util2;

import android.app.Activity;

public abstract class ActivityHolder {
  public static ThreadLocal holder = new ThreadLocal();

  public static void set(Activity activity) {
    holder.set(activity);
  }

  public static Activity get() {
    return (Activity)holder.get();
  }
}
