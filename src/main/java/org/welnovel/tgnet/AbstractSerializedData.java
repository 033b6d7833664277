/*
 * Declares the operations a TLObject uses to write itself out and read itself back: 32- and 64-bit
 * integers, booleans, raw bytes, byte arrays, strings and doubles. Subclasses supply the buffer
 * and the encoding. Each read takes a boolean flag for the implementation to interpret, and length
 * and remaining report sizes of the stream.
 */
package org.welnovel.tgnet;

/**
 * The stream a TLObject writes itself to and reads itself from.
 */
public abstract class AbstractSerializedData {

    public abstract void writeInt32(int x);

    public abstract void writeInt64(long x);

    public abstract void writeBool(boolean value);

    public abstract void writeBytes(byte[] b);

    public abstract void writeByteArray(byte[] b);

    public abstract void writeString(String s);

    public abstract void writeDouble(double d);

    public abstract int readInt32(boolean exception);

    public abstract long readInt64(boolean exception);

    public abstract boolean readBool(boolean exception);

    public abstract byte[] readByteArray(boolean exception);

    public abstract String readString(boolean exception);

    public abstract double readDouble(boolean exception);

    public abstract int length();

    public abstract int remaining();
}
