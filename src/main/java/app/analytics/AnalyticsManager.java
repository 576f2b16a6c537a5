package app.analytics;

/**
 * Holds whether statistics are reported (MyApplication sets it from Constants.initialized).
 */
public class AnalyticsManager {
    public static AnalyticsManager instance;
    public boolean reportOn = false;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void setReportOn(boolean reportOn) {
        this.reportOn = reportOn;
    }
}
