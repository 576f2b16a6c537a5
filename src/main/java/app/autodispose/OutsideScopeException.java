/*
 * Message-only lightweight exception that CompletableScopes handles as an outside-scope error.
 */
package app.autodispose;

import reactive.LightweightException;

public class OutsideScopeException extends LightweightException {

    public OutsideScopeException(String message) {
        super(message);
    }
}
