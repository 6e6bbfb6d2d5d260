package com.bumptech.ylglide.util.pool;

import androidx.annotation.NonNull;

/**
 * Verifies internal object state.
 */
public abstract class StateVerifier {

  /**
   * Returns a new {@link StateVerifier}.
   */
  @NonNull
  public static StateVerifier create() {
      // Always returns the flag-keeping verifier, whatever the build.
      return new DebugStateVerifier();
  }

  /**
   * The private constructor limits subclasses to the nested ones.
   */
  private StateVerifier() {
  }

  /**
   * Set the object is released or not
   */
  abstract void setReleased(boolean isReleased);

  /**
   * Throws {@link IllegalStateException} if the verified object is released and hasn't been reused.
   *
   * @throws IllegalStateException if the object has already been released and has not been reused
   *     yet.
   */
  public abstract void throwIfReleased();

  /**
   * Implementation of {@link StateVerifier} that keeps a released flag.
   */
  private static class DebugStateVerifier extends StateVerifier {

      /**
       * Volatile, so a release on one thread is seen by a check on another. A new verifier starts
       * as not released.
       */
      private volatile boolean released; // true while the object is released and not yet reused

    @Override
    public void setReleased(boolean isReleased) {
      released = isReleased;
    }

    @Override
    public void throwIfReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
