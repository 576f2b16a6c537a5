package app.service;

/**
 * Marks the app's background services allowed to run; MyApplication starts it with the SDK
 * configuration.
 */
public class ServiceStarter {
    public static ServiceStarter instance;
    public boolean started = false;

    public static ServiceStarter getInstance() {
        if (instance == null) {
            instance = new ServiceStarter();
        }
        return instance;
    }

    public void start() {
        started = true;
    }
}
