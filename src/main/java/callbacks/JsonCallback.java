/*
 * Adds object delivery to ErrorCallback, and the handler may throw encoding or JSON errors.
 */
package callbacks;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface JsonCallback extends ErrorCallback {
    void onObject(Object data) throws UnsupportedEncodingException, JSONException;
}
