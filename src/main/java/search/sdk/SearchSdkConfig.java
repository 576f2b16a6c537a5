/*
 * Builds the search SDK descriptor from a fixed name, version string and the two package prefixes
 * it covers, with the enabled flag taken from the caller; a build failure is reported and null is
 * returned.
 */
package search.sdk;

// SdkInfo, its Builder, SdkInfoException and the error reporter are the search library's own
// classes, which it ships under the shrunk names com.amap.api.col.s.ch, ch.a, bv and n.
public abstract class SearchSdkConfig {
    public static final String[] sdkPackages = new String[]{
            "com.amap.api.services",
            "com.amap.api.search.admic"
    };

    public static com.amap.api.col.s.ch getSdkInfo(boolean enabled) {
        com.amap.api.col.s.ch sdkInfo = null;

        try {
            sdkInfo = (new com.amap.api.col.s.ch.a("sea", "9.4.0", "AMAP SDK Android Search 9.4.0")).a(sdkPackages).a(enabled).a("9.4.0").a();
            return sdkInfo;
        } catch (com.amap.api.col.s.bv e) {
            com.amap.api.col.s.n.a(e, "ConfigableConst", "getSDKInfo");
            // The assignment in the try block never completed, so sdkInfo is still null here and
            // callers must handle a null result.
            return sdkInfo;
        }
    }
}
