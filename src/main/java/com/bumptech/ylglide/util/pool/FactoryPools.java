package com.bumptech.ylglide.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods that creates different kinds of {@link
 * androidx.core.util.Pools.Pool}.
 *
 * <p> Items that implement {@link FactoryPools.Poolable} are marked as released when handed
 * back through {@link Pools.Pool#release} and as in use when acquired again. States can be
 * verified with {@link Poolable#getStateVerifier()} and {@link StateVerifier#throwIfReleased()}
 * to improve stability.
 */
public final class FactoryPools {
  private static final String TAG = "FactoryPools";
  /**
   * One shared instance serves every type, since reset ignores its argument.
   */
  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

    /**
     * Pools Poolable objects without resetting them, so each type must clear its own state. The
     * pool is synchronized, so acquire and release may be called from any thread. A size of zero
     * or less is rejected by SynchronizedPool.
     */
    public static <T extends Poolable> Pool<T> createPool(
            int size, @NonNull Factory<T> factory) {
        return wrapWithDefaultResetter(new SynchronizedPool<T>(size), factory);
    }

  /** Returns a pool that creates and clears a default maximum of 20 {@link java.util.List}s. */
  @NonNull
  public static <T> Pool<List<T>> createDefaultListPool() {
    // Keeps at most 20 idle lists. Releases beyond that are dropped.
    return createListPool(20);
  }

  /**
   * Returns a pool that creates and clears up to {@code maxPoolSize} {@link List}. instances.
   *
   * @param maxPoolSize The maximum number of objects to store in the pool.
   * @see #createDefaultListPool()
   */
  @NonNull
  public static <T> Pool<List<T>> createListPool(int maxPoolSize) {
    // Lists are cleared on release, so an acquired list is empty unless someone keeps using it
    // after releasing it.
    return createPoolWrapper(
        new SynchronizedPool<List<T>>(maxPoolSize),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Clearing on release drops references to the elements while the list sits idle in the
            // pool.
            object.clear();
          }
        });
  }

  @NonNull
  private static <T extends Poolable> Pool<T> wrapWithDefaultResetter(
      Pool<T> pool, Factory<T> factory) {
    return createPoolWrapper(pool, factory, FactoryPools.<T>getNoOpResetter());
  }

  @NonNull
  private static <T> Pool<T> createPoolWrapper(
      Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getNoOpResetter() {
    // The cast cannot fail at runtime because generics are erased and the resetter never touches
    // the object.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /**
   * Wraps a pool so that acquire never returns null. Objects are marked in use on acquire, and
   * marked released then reset on release.
   */
  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    FactoryPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @NonNull
    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null result means the pool is empty. A new object is created on demand, never in
      // advance.
      if (result == null) {
        result = factory.create();
        // Checking first avoids building the message when verbose logging is off.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Fresh and reused objects are both marked in use, clearing any earlier released flag.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The flag is set before the pool call, so an instance dropped by a full pool still reports
      // released.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setReleased(true);
      }
      resetter.reset(instance);
      // Returns false when the pool is full; the instance is then not kept.
      return pool.release(instance);
    }
  }

  /**
   * Interface for the object that will be pooled in the {@link Pools.Pool}
   */
  public interface Poolable {

    /**
     * Get the {@link StateVerifier}
     */
    @NonNull
    StateVerifier getStateVerifier();
  }


  /** Allows transient state to be cleared from an object before it is reused. */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  /**
   * Creates new objects when the {@link Pools.Pool} has none to hand out.
   */
  public interface Factory<T> {
    /**
     * Must not return null, because acquire hands the result out as non-null.
     */
    @NonNull
    T create();
  }
}
