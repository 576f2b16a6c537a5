/*
 * Wraps an androidx Pools.Pool so that acquire falls back to a Factory whenever the backing pool
 * has no spare object. On release a Resetter clears the object before it is handed back. Objects
 * implementing Poolable get their Verifier flag set to recycled on release and cleared again on
 * acquire. Static helpers build pools backed by a SynchronizedPool of a given size, including a
 * list pool that empties each list on release.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
  public static final Resetter NO_OP_RESETTER = new Resetter<Object>() {
    @Override public void reset(Object instance) {
    }
  };

  public static Pools.Pool create(Pools.Pool pool, Factory factory) {
    return createPool(pool, factory, getNoOpResetter());
  }

  public static Pools.Pool createPool(Pools.Pool pool, Factory factory, Resetter resetter) {
    return new FactoryPool(pool, factory, resetter);
  }

  public static Resetter getNoOpResetter() {
    return NO_OP_RESETTER;
  }

  public static Pools.Pool createDefaultListPool() {
    return createListPool(20);
  }

  /**
   * Example: createListPool(20) keeps at most 20 spare lists; a list released while 20 are already
   * held is still cleared but not kept.
   */
  public static Pools.Pool createListPool(int maxPoolSize) {
    return createPool(new Pools.SynchronizedPool<List>(maxPoolSize), new Factory<List>() {
      @Override public List create() {
        return new ArrayList();
      }
    }, new Resetter<List>() {
      @Override public void reset(List instance) {
        instance.clear();
      }
    });
  }

  public interface Factory<T> {
    T create();
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {
    public final Resetter<T> resetter;
    public final Factory<T> factory;
    public final Pools.Pool<T> pool;

    public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          result.getClass().toString();
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    /**
     * Marking and resetting happen before the hand-back, so an object is already clean when
     * acquire returns it later; the Resetter runs even when the backing pool is full and release
     * returns false.
     */
    @Override public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }


  public static <T> Pools.Pool<T> create(int maxPoolSize, Factory<T> factory) {
    return create(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
  }


  public interface Poolable {

    @NonNull Verifier getVerifier();
  }


  public interface Resetter<T> {
    void reset(T instance);
  }
}
