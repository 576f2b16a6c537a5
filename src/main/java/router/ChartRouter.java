package router;

/**
 * Holds the callback of the chart pages. The JS bridge only reads it, and the app sets none
 * yet.
 */
public class ChartRouter {
    private static final ChartRouter INSTANCE = new ChartRouter();
    private ChartCallback chartCallback;

    /** What the chart pages offer once a module registers it. */
    public interface ChartCallback {
    }

    public static ChartRouter getInstance() {
        return INSTANCE;
    }

    public ChartCallback getCallback() {
        return chartCallback;
    }
}
