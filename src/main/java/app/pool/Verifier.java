/*
 * Tracks whether a pooled object has been released, so callers can throw IllegalStateException on
 * use after release.
 */
package app.pool;

public abstract class Verifier {
  public Verifier() {
  }

  public static Verifier create() {
    return new DefaultVerifier();
  }

  public abstract void throwIfRecycled();

  public abstract void setRecycled(boolean isRecycled);

  public static class DefaultVerifier extends Verifier {
    /**
     * Volatile so that a flag set by release on one thread is seen by another.
     */
    public volatile boolean isRecycled;

    @Override public void throwIfRecycled() {
      if (isRecycled) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override public void setRecycled(boolean isRecycled) {
      this.isRecycled = isRecycled;
    }
  }
}
