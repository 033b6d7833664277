/*
 * Serializes TL values in one of three modes chosen by the constructor: writing into a growing
 * stream, only counting bytes, or reading from a wrapped array. Each write goes through put, which
 * appends bytes, adds to the running length, or throws in read mode. Each read goes through check,
 * which either throws or lets the read return an empty or zero value.
 */
package org.welnovel.tgnet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A growable little-endian byte buffer in the TL wire layout: 32/64-bit integers, and byte strings
 * with a 1- or 4-byte length prefix padded to 4 bytes. Built with a size, it writes; built with
 * bytes, it reads them back.
 */
public class SerializedData extends AbstractSerializedData {

    /**
     * In write mode only out is set and in read mode only in is set. In count-only mode both are
     * null.
     */
    private final ByteArrayOutputStream out;
    private final ByteBuffer in;
    private final boolean justCalc;
    /**
     * Counts the bytes written or counted, and read mode does not use it.
     */
    private int len;

    public SerializedData() {
        this(64);
    }

    public SerializedData(int size) {
        // The capacity is clamped to at least 16, so a size of zero or a negative size still
        // builds a stream.
        out = new ByteArrayOutputStream(Math.max(size, 16));
        in = null;
        justCalc = false;
    }

    public SerializedData(boolean calculate) {
        // In count-only mode no bytes are kept, so toByteArray returns an empty array while
        // length() still reports the total.
        out = calculate ? null : new ByteArrayOutputStream(64);
        in = null;
        justCalc = calculate;
    }

    public SerializedData(byte[] data) {
        out = null;
        in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        justCalc = false;
    }

    private void put(byte[] b, int off, int count) {
        if (justCalc) {
            len += count;
        } else if (out != null) {
            out.write(b, off, count);
            len += count;
        } else {
            throw new IllegalStateException("read-only data");
        }
    }

    private void put(byte b) {
        put(new byte[]{b}, 0, 1);
    }

    @Override
    public void writeInt32(int x) {
        // Writes the bytes low first, so 1 is written as 01 00 00 00.
        put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(x).array(), 0, 4);
    }

    @Override
    public void writeInt64(long x) {
        put(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(x).array(), 0, 8);
    }

    @Override
    public void writeBool(boolean value) {
        // A bool is written as one of two 32-bit constructor ids, and readBool matches exactly
        // these two values.
        writeInt32(value ? 0x997275b5 : 0xbc799737);
    }

    @Override
    public void writeBytes(byte[] b) {
        put(b, 0, b.length);
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b == null) {
            b = new byte[0];
        }
        int head;
        // A 5-byte array is written as a 1-byte length, 5 bytes of data and 2 zero bytes of
        // padding, 8 bytes in all. A 300-byte array is written as 254, then 2C 01 00, then the
        // data, 304 bytes with no padding.
        if (b.length <= 253) {
            put((byte) b.length);
            head = 1;
        } else {
            put((byte) 254);
            put((byte) b.length);
            put((byte) (b.length >> 8));
            put((byte) (b.length >> 16));
            head = 4;
        }
        put(b, 0, b.length);
        int total = head + b.length;
        while (total % 4 != 0) {
            put((byte) 0);
            total++;
        }
    }

    @Override
    public void writeString(String s) {
        // A null string is written the same way as an empty one.
        writeByteArray(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeDouble(double d) {
        writeInt64(Double.doubleToRawLongBits(d));
    }

    /**
     * A write-mode object has no input, so every read from it fails here.
     */
    private boolean check(int count, boolean exception) {
        if (in == null || in.remaining() < count) {
            if (exception) {
                throw new RuntimeException("not enough data to read");
            }
            return false;
        }
        return true;
    }

    @Override
    public int readInt32(boolean exception) {
        // When the data is too short and exception is false, this returns 0 without moving the
        // position.
        return check(4, exception) ? in.getInt() : 0;
    }

    @Override
    public long readInt64(boolean exception) {
        return check(8, exception) ? in.getLong() : 0;
    }

    @Override
    public boolean readBool(boolean exception) {
        int v = readInt32(exception);
        // Any value other than the true id gives false, and it throws only if the value is not the
        // false id and exception is set.
        if (v == 0x997275b5) {
            return true;
        } else if (v != 0xbc799737 && exception) {
            throw new RuntimeException("not a bool constructor " + v);
        }
        return false;
    }

    @Override
    public byte[] readByteArray(boolean exception) {
        if (!check(1, exception)) {
            return new byte[0];
        }
        int l = in.get() & 0xff;
        int head = 1;
        // A first byte of 255 is also taken as the long form, reading a 3-byte little-endian
        // length.
        if (l >= 254) {
            if (!check(3, exception)) {
                return new byte[0];
            }
            l = (in.get() & 0xff) | ((in.get() & 0xff) << 8) | ((in.get() & 0xff) << 16);
            head = 4;
        }
        if (!check(l, exception)) {
            return new byte[0];
        }
        byte[] b = new byte[l];
        in.get(b);
        int total = head + l;
        // Skips padding up to a 4-byte boundary, but stops at the end of the buffer so missing
        // trailing padding does not fail.
        while (total % 4 != 0 && in.hasRemaining()) {
            in.get();
            total++;
        }
        return b;
    }

    @Override
    public String readString(boolean exception) {
        return new String(readByteArray(exception), StandardCharsets.UTF_8);
    }

    @Override
    public double readDouble(boolean exception) {
        return Double.longBitsToDouble(readInt64(exception));
    }

    @Override
    public int length() {
        // In read mode this is the whole buffer's limit, not just the bytes still unread.
        return in != null ? in.limit() : len;
    }

    @Override
    public int remaining() {
        return in != null ? in.remaining() : 0;
    }

    public byte[] toByteArray() {
        if (in != null) {
            // Returns a copy of the entire backing array, whatever the current read position.
            return in.array().clone();
        }
        return out != null ? out.toByteArray() : new byte[0];
    }

    public void cleanup() {
        if (out != null) {
            // Clears the written bytes and the length, so the same object can write a new value
            // from scratch.
            out.reset();
        }
        len = 0;
    }
}
