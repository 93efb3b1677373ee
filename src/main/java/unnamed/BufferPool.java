package unnamed;

import java.util.TreeSet;

/**
 * Keeps released RecyclableBuffers for reuse, up to a total size; getBuf hands out the smallest
 * kept buffer that is large enough.
 */
public class BufferPool {

    private static final int MAX_POOL_BYTES = 512 * 1024;

    private static final BufferPool sInstance = new BufferPool();

    public static BufferPool getInstance() {
        return sInstance;
    }

    private final TreeSet<RecyclableBuffer> mBuffers = new TreeSet<RecyclableBuffer>();

    private int mPoolBytes;

    private BufferPool() {
    }

    /**
     * A buffer of at least the given capacity, taken from the pool when one fits; its size is set
     * to the requested length.
     */
    public RecyclableBuffer getBuf(int length) {
        synchronized (mBuffers) {
            for (RecyclableBuffer buffer : mBuffers) {
                if (buffer.getCapacity() >= length) {
                    mBuffers.remove(buffer);
                    mPoolBytes -= buffer.getCapacity();
                    buffer.setSize(length);
                    return buffer;
                }
            }
        }
        return RecyclableBuffer.allocate(length);
    }

    /**
     * Keeps the buffer unless the pool is full; a buffer already kept is not added twice.
     */
    public void recycle(RecyclableBuffer buffer) {
        if (buffer == null || buffer.getCapacity() <= 0) {
            return;
        }
        synchronized (mBuffers) {
            if (mPoolBytes + buffer.getCapacity() <= MAX_POOL_BYTES && mBuffers.add(buffer)) {
                mPoolBytes += buffer.getCapacity();
            }
        }
    }
}
