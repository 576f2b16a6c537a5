package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's shared background executors: one thread for disk work, run in submission order.
 */
public class AppExecutors {
    private static AppExecutors instance;
    private final Executor ioExecutor = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }
}
