/*
 * Byte buffer with a backing array, a capacity equal to the array length and a size counting valid
 * bytes. readFrom fills it from a stream, writeTo writes the valid part, and release returns
 * buffers with nonzero capacity to BufferPool for reuse. compareTo orders by capacity, then by
 * identity hash.
 */
package unnamed;

import com.pnf.dex2jar3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecyclableBuffer implements Comparable
{
    int capacity;
    int size;
    final byte[] data;

    @Override
    public int compareTo(Object o) {
      return compareBuffers((RecyclableBuffer) o);
    }

    /**
     * The capacity argument serves two roles: the new array length when data is null, and the
     * initial size; wrap on a 10-byte array with length 3 gives capacity 10 and size 3.
     */
    private RecyclableBuffer(byte[] data, int capacity) {
      this.data = data == null ? new byte[capacity] : data;
      this.capacity = this.data.length;
      this.size = capacity;
    }

    public static RecyclableBuffer allocate(int capacity) {
      return new RecyclableBuffer(null, capacity);
    }

    public static RecyclableBuffer wrap(byte[] data, int datalen) {
      // Null data or a length of zero or less gives null rather than an empty buffer.
      return (data == null || datalen <= 0) ? null : new RecyclableBuffer(data, datalen);
    }

    public static RecyclableBuffer wrap(byte[] data) {
      return data == null ? null : wrap(data, data.length);
    }

    public byte[] getData() {
      return data;
    }

    public int getCapacity() {
      return capacity;
    }

    public int getSize() {
      return size;
    }

    public void setSize(int size) {
      this.size = size;
    }

    public void release() {
      // Zero-capacity buffers are never handed to the pool.
      if (capacity != 0) {
        BufferPool.getInstance().recycle(this);
      }
    }

    public int readFrom(InputStream in) throws IOException {
      dex2jar3.b(dex2jar3.a() ? 1 : 0);
      // Reads at most capacity bytes; end of stream stores size 0 but still returns -1, so callers
      // can see it.
      int result = in.read(data, 0, capacity);
      size = result == -1 ? 0 : result;
      return result;
    }

    public void writeTo(OutputStream out) throws IOException {
      dex2jar3.b(dex2jar3.a() ? 1 : 0);
      out.write(data, 0, size);
    }

    public int compareBuffers(RecyclableBuffer other) {
      dex2jar3.b(dex2jar3.a() ? 1 : 0);
      // Equal capacities compare identity hashes, so 4096 against 1024 gives 3072, and two
      // equal-sized buffers order arbitrarily but consistently.
      return capacity == other.capacity ? (data == null ? -1 : (other.data == null ? 1 : hashCode() - other.hashCode())) : capacity - other.capacity;
    }
}
