package router;

/**
 * Holds the callback of the grid (patrol) location service. The JS bridge only reads it, and the app sets none
 * yet.
 */
public class LocationGridRouter {
    private static final LocationGridRouter INSTANCE = new LocationGridRouter();
    private GridCallback gridCallback;

    /** What the grid (patrol) location service offers once a module registers it. */
    public interface GridCallback {
    }

    public static LocationGridRouter getInstance() {
        return INSTANCE;
    }

    public GridCallback getGridCallback() {
        return gridCallback;
    }
}
