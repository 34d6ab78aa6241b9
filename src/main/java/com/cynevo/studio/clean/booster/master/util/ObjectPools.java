package com.cynevo.studio.clean.booster.master.util;

public final class ObjectPools {
    /**
     * Simple pool of objects. Call {@link #acquire()} to get an instance from the pool and
     * {@link #release(Object)} to return an instance to the pool.
     *
     * @param <T> The contained class type.
     */
    public static class SimplePool<T> {
        private final Object[] pool;

        private int size;

        /**
         * Creates a new pool with the passed maximum size.
         *
         * @param maxSize The maximum pool size.
         */
        public SimplePool(int maxSize) {
            // A zero-size pool could never hold anything, so it is refused at construction.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxSize];
        }

        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                // Items leave from the end of the array, so the last one released is the first one
                // handed out.
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // The slot is cleared so the pool does not keep the handed-out object alive.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        public boolean release(T instance) {
            // Identity check over the filled slots, costing linear time on each release.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            // When full, the instance is not kept and the caller is told with false.
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

}
