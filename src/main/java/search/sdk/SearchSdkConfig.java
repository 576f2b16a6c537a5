/*
 * Builds the search SDK descriptor from a fixed name, version string and the two package prefixes
 * it covers, with the enabled flag taken from the caller; a build failure is reported and null is
 * returned.
 */
package search.sdk;

public abstract class SearchSdkConfig {
    public static final String[] sdkPackages = new String[]{
            "com.amap.api.services",
            "com.amap.api.search.admic"
    };

    public static SdkInfo getSdkInfo(boolean enabled) {
        SdkInfo sdkInfo = null;

        try {
            sdkInfo = (new SdkInfo.Builder("sea", "9.4.0", "AMAP SDK Android Search 9.4.0")).setPackages(sdkPackages).setEnabled(enabled).setSdkVersion("9.4.0").build();
            return sdkInfo;
        } catch (SdkInfoException e) {
            ErrorReporter.report(e, "ConfigableConst", "getSDKInfo");
            // The assignment in the try block never completed, so sdkInfo is still null here and
            // callers must handle a null result.
            return sdkInfo;
        }
    }
}
