/*
 * Byte flag constants for read, write, execute and delete, each a separate single bit.
 */
package unnamed;

public class BitFlags {
    public static final byte FLAG_READ = 1;
    public static final byte FLAG_WRITE = 2;
    public static final byte FLAG_EXECUTE = 4;
    public static final byte FLAG_DELETE = 8;
    public static final byte FLAG_ALL = 31;
}
