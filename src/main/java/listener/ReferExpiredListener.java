package listener;

/**
 * Called when the signed referer of a stream has run out (the server answers 403), or when the
 * user retries after an error, so the screen fetches a new one and plays again.
 */
public interface ReferExpiredListener {
    void onReferExpired();
}
