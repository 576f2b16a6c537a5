// Stand-in for OPPO push (com.heytap.msp.push), not served by any registry.
package com.heytap.msp.push.callback;

/** The answer of a registration: code 0 and the registration id on success. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);
}
