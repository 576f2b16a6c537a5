package app.report;

/**
 * Switches the report module on: from start() on, reports (ReportPresenter) may be sent.
 */
public class ReportManager {
    public static ReportManager singleton;
    public boolean started = false;

    public static ReportManager getSingleton() {
        if (singleton == null) {
            singleton = new ReportManager();
        }
        return singleton;
    }

    public void start() {
        started = true;
    }
}
