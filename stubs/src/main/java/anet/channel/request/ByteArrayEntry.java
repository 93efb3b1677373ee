// Stand-in for the AWCN network SDK (anet): a request body held in memory.
package anet.channel.request;

public class ByteArrayEntry {
    private final byte[] bytes;

    public ByteArrayEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
