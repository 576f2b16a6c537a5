package report;

/**
 * Whether the share sheets of articles, videos and live rooms offer the report entry (id 9).
 */
public class ReportConfig {
    private static ReportConfig instance;
    private final boolean enabled = true;

    public static synchronized ReportConfig getInstance() {
        if (instance == null) {
            instance = new ReportConfig();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
