package app.network;

/**
 * A response of the push SDK's network layer. RequestQueue.dispatchAt returns none, so no member
 * is used.
 */
public class NetworkResponse {
}
