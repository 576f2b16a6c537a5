/*
 * Wraps a WifiInfo, lazily reading its SSID, BSSID and network id through WifiInfoUtils and
 * caching each in a public field, then judges whether the connection is usable.
 */
package app.wifi;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

public final class WifiDetails {

    public WifiInfo wifiInfo;

    public String ssid;
    public String bssid;
    /**
     * -1 marks the id as not yet read, so a lookup returning -1 is repeated on every getNetworkId
     * call.
     */
    public int networkId = -1;

    public WifiDetails(WifiInfo wifiInfo) {
        super();

        this.wifiInfo = wifiInfo;
    }

    public final String getSsid() {
        if (ssid == null) {
            ssid = WifiInfoUtils.getSsid(wifiInfo);
        }
        return ssid;
    }

    public final String getBssid() {
        if (bssid == null) {
            bssid = WifiInfoUtils.getBssid(wifiInfo);
        }
        return bssid;
    }

    public final int getNetworkId() {
        if (networkId == -1) {
            networkId = WifiInfoUtils.getNetworkId(wifiInfo);
        }
        return networkId;
    }

    public final boolean isUsable() {
        // Checked first so isUsable never hands a null WifiInfo to the getters' lookups.
        if (wifiInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(getBssid())) {
            return false;
        }

        if (!SsidValidator.isValidSsid(getSsid())) {
            return false;
        }

        return true;
    }
}
