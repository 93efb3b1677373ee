/*
 * Writes and reads big-endian numbers and length-prefixed UTF-8 strings for the binary IM
 * messages, with a separate buffer and cursor for output and for input. A subclass sizes the
 * output buffer itself before resetOutBuff and the pack calls, and stringLen gives a string's
 * share. On input, every unpack call first checks through need that enough bytes remain, and
 * otherwise throws PackException with ERROR_BUFFER.
 */
package com.alibaba.mobileim.channel.itf;

import java.nio.charset.Charset;

/**
 * Base of the binary IM messages: a field writer and reader over a byte buffer. Numbers are big
 * endian; a string is its UTF-8 length (4 bytes) and bytes; every field is preceded by a type tag
 * byte (2 byte, 6 long, 64 string).
 */
public class PackData {

    /**
     * Error code carried by every PackException thrown here, both for input that ends early and
     * for a negative string length.
     */
    public static final int ERROR_BUFFER = 7;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The type tag of a field. */
    public static class FieldType {
        public int baseType_;

        public FieldType(int baseType) {
            baseType_ = baseType;
        }
    }

    private byte[] outBuff;
    private int outCursor;
    private byte[] inBuff;
    private int inCursor;

    /** The bytes a string takes: length and UTF-8 bytes. */
    protected static int stringLen(String value) {
        // "hi" takes 4 + 2 = 6 bytes. Null takes 4, because packString writes it as an empty
        // string, which unpackString reads back as "" rather than null.
        return 4 + (value == null ? 0 : value.getBytes(UTF8).length);
    }

    protected void resetOutBuff(byte[] buff) {
        outBuff = buff;
        outCursor = 0;
    }

    protected void setOutCursor(int cursor) {
        outCursor = cursor;
    }

    protected void packByte(byte value) {
        // There is no bounds check here: the caller's buffer must hold every packed byte, or this
        // throws ArrayIndexOutOfBoundsException.
        outBuff[outCursor++] = value;
    }

    protected void packInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            packByte((byte) (value >>> shift));
        }
    }

    protected void packLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            packByte((byte) (value >>> shift));
        }
    }

    protected void packString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        packInt(bytes.length);
        System.arraycopy(bytes, 0, outBuff, outCursor, bytes.length);
        outCursor += bytes.length;
    }

    protected void resetInBuff(byte[] buff) {
        inBuff = buff;
        inCursor = 0;
    }

    private void need(int count) throws PackException {
        if (inBuff == null || inCursor + count > inBuff.length) {
            throw new PackException(ERROR_BUFFER, "buffer ends at " + inCursor);
        }
    }

    protected byte unpackByte() throws PackException {
        need(1);
        return inBuff[inCursor++];
    }

    protected int unpackInt() throws PackException {
        need(4);
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff keeps a negative byte from sign-extending over the bits already
            // read, so bytes 00 00 01 FF give 511, not -1.
            value = (value << 8) | (inBuff[inCursor++] & 0xff);
        }
        return value;
    }

    protected long unpackLong() throws PackException {
        need(8);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (inBuff[inCursor++] & 0xff);
        }
        return value;
    }

    protected String unpackString() throws PackException {
        int length = unpackInt();
        if (length < 0) {
            throw new PackException(ERROR_BUFFER, "bad string length " + length);
        }
        need(length);
        String value = new String(inBuff, inCursor, length, UTF8);
        inCursor += length;
        return value;
    }

    protected FieldType unpackFieldType() throws PackException {
        return new FieldType(unpackByte() & 0xff);
    }
}
