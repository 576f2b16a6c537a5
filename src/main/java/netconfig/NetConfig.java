/*
 * Static network settings: setCollectInfoEnable forwards its flag to WifiCollector, and
 * getNetProxy returns null.
 */
package netconfig;

import collector.WifiCollector;

public abstract class NetConfig {
    public static NetProxy getNetProxy() {
        return null;
    }

    public static void setCollectInfoEnable(boolean enabled) {
        WifiCollector.setEnabled(enabled);
    }

    public static void setNetProxy(NetProxy proxy) {
    }
}
