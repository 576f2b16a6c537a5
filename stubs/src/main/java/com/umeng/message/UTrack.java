// Stand-in for Umeng push (com.umeng.umsdk:push), not served by any registry in a usable version.
package com.umeng.message;

public class UTrack {
    /** Result of an alias call. */
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
