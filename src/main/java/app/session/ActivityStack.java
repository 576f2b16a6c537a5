/*
 * Keeps an app-wide record of open activities, held in a list in the order they were pushed.
 * Callers push an activity and later remove it; the last element counts as the top. Lookup, bulk
 * finishing and whole-process exit all work over that one shared list. A back-disable flag is
 * stored alongside for other code to read.
 */
package app.session;

import android.app.Activity;
import android.content.Context;

import com.quick.qt.analytics.QtTrackAgent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    public static ActivityStack instance;
    /**
     * Kept in push order: index size-1 is the top, and size-2 is the one below it.
     */
    public final List<Activity> activities = new LinkedList();
    public boolean disableBack = false;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        this.activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        this.activities.remove(activity);
    }

    public List<Activity> getActivityList() {
        return this.activities;
    }

    /**
     * Compares fully qualified class names and returns true at the first match; an empty list
     * gives false.
     */
    public boolean containsActivity(String className) {
        Iterator iterator = this.activities.iterator();

        Activity activity;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            activity = (Activity)iterator.next();
        } while(!activity.getClass().getName().equals(className));

        return true;
    }

    /**
     * Reports the process kill to the tracking agent first, then finishes every recorded activity,
     * then ends the process with status 0. The list itself is not cleared here.
     */
    public void exitApp(Context context) {
        QtTrackAgent.onKillProcess(context);
        Iterator iterator = this.activities.iterator();

        while(iterator.hasNext()) {
            Activity activity = (Activity)iterator.next();
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Finishes every recorded activity but leaves the list unchanged; entries go away only through
     * removeActivity.
     */
    public void finishAll() {
        Iterator iterator = this.activities.iterator();

        while(iterator.hasNext()) {
            Activity activity = (Activity)iterator.next();
            activity.finish();
        }
    }

    public boolean hasActivities() {
        return !this.activities.isEmpty();
    }

    /**
     * For a stack [A, B, C] this returns B; with fewer than two entries it returns null.
     */
    public Activity getPre() {
        if (this.activities.size() < 2)
            return null;
        return this.activities.get(activities.size() - 2);
    }

    public Activity getTop() {
        if (this.activities.isEmpty()) {
            return null;
        }
        return this.activities.get(this.activities.size() - 1);
    }

    public boolean isDisableBack() {
        return this.disableBack;
    }

    public void setDisableBack(boolean disableBack) {
        this.disableBack = disableBack;
    }
}
