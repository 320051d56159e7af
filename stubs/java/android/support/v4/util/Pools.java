// Stand-in for android.support.v4.util.Pools (support library, not served): the object pools that
// Fresco 1.13 uses at run time (SynchronizedPool(int), acquire(), release(Object)).
package android.support.v4.util;

public final class Pools {
    private Pools() {}

    public interface Pool<T> {
        T acquire();
        boolean release(T instance);
    }

    public static class SimplePool<T> implements Pool<T> {
        private final Object[] mPool;
        private int mSize;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) throw new IllegalArgumentException("The max pool size must be > 0");
            mPool = new Object[maxPoolSize];
        }

        @Override @SuppressWarnings("unchecked")
        public T acquire() {
            if (mSize == 0) return null;
            T instance = (T) mPool[--mSize];
            mPool[mSize] = null;
            return instance;
        }

        @Override
        public boolean release(T instance) {
            for (int i = 0; i < mSize; i++) {
                if (mPool[i] == instance) throw new IllegalStateException("Already in the pool!");
            }
            if (mSize == mPool.length) return false;
            mPool[mSize++] = instance;
            return true;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        public SynchronizedPool(int maxPoolSize) { super(maxPoolSize); }

        @Override public synchronized T acquire() { return super.acquire(); }
        @Override public synchronized boolean release(T instance) { return super.release(instance); }
    }
}
