/*
 * A reflection-driven TL codec. serializeToStream writes a type's id and then each wire field, and
 * readParams fills the same fields back after a caller has already read the id. wireFields chooses
 * the fields, and writeValue and readValue map each Java type to a stream call. Nested objects
 * recurse through serializeToStream on the way out and through TLClassStore.deserialize on the way
 * in. Primitives, strings and byte arrays carry no marker, while nested objects and lists start
 * with an int32 that is a constructor id, VECTOR or NULL.
 */
package org.welnovel.tgnet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of every request and reply the app exchanges with its server. Each concrete type names
 * its wire id in a static {@code constructor} field; the fields of an object are written and read in
 * declaration order (super class first), so that a type needs no hand-written (de)serializer.
 */
public class TLObject {

    /**
     * Id 0 is never registered by TLClassStore, so a bare TLObject cannot be read back by id.
     */
    public static final int constructor = 0;

    /** Vector and null markers of the TL layout. */
    static final int VECTOR = 0x1cb5c415;
    static final int NULL = 0x56730bcc;

    /**
     * Neither this nor networkType goes on the wire, because wireFields stops its walk at
     * TLObject.
     */
    public boolean disableFree = false;
    public int networkType;

    public TLObject() {
    }

    /** The wire id of this object's type (its static {@code constructor} field). */
    public int getConstructor() {
        // constructorOf looks only at the runtime class's own declared field. A subclass that
        // declares no constructor therefore yields 0, not its parent's id.
        return TLClassStore.constructorOf(getClass());
    }

    public void readParams(AbstractSerializedData stream, boolean exception) {
        // The caller has already read the type id. A nested value whose stream id names a class
        // not assignable to the field makes f.set throw IllegalArgumentException, and that
        // exception is not caught here.
        for (Field f : wireFields(getClass())) {
            try {
                f.set(this, readValue(stream, f.getType(), exception));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void serializeToStream(AbstractSerializedData stream) {
        // The id comes first so that a reader can pick the class before any field. Nested objects
        // repeat this through writeValue.
        stream.writeInt32(getConstructor());
        for (Field f : wireFields(getClass())) {
            try {
                Object value = f.get(this);
                // A missing string or byte array goes as an empty one: their readers take no marker.
                if (value == null && f.getType() == String.class) {
                    value = "";
                } else if (value == null && f.getType() == byte[].class) {
                    value = new byte[0];
                }
                writeValue(stream, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Reads the reply of this request from the stream (its own constructor id first). */
    public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
        // The caller has already consumed constructor from the stream. The class comes from that
        // id alone, so the reply can be any registered type, not only one tied to this request.
        return TLClassStore.deserialize(stream, constructor, exception);
    }

    /** The byte size of this object in the wire layout. */
    public int getObjectSize() {
        // Measures by running a full serialization into a SerializedData made with the flag true
        // and taking its length. Sizing an object therefore costs as much as writing it. For
        // example, a TL_boolTrue has no fields and measures 4 bytes, the id alone.
        SerializedData counter = new SerializedData(true);
        serializeToStream(counter);
        return counter.length();
    }

    /** Releases what the object holds once its delegate has run, unless {@link #disableFree} is set. */
    public void freeResources() {
    }

    static List<Field> wireFields(Class<?> cls) {
        ArrayList<Field> result = new ArrayList<>();
        if (cls == null || cls == TLObject.class || cls == Object.class) {
            return result;
        }
        // Super class fields come first. A subclass that adds fields appends them after its
        // parent's, and one that adds none shares its parent's layout under another id.
        result.addAll(wireFields(cls.getSuperclass()));
        for (Field f : cls.getDeclaredFields()) {
            int m = f.getModifiers();
            // This skips the static constructor id and any transient, non-public or compiler-made
            // field. A field that must stay off the wire has to be one of these.
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || !Modifier.isPublic(m) || f.isSynthetic()) {
                continue;
            }
            Class<?> t = f.getType();
            // A public field of any other type, such as a Map, is left out of the layout without
            // warning.
            if (t.isPrimitive() || t == String.class || t == byte[].class || TLObject.class.isAssignableFrom(t) || List.class.isAssignableFrom(t)) {
                result.add(f);
            }
        }
        return result;
    }

    static void writeValue(AbstractSerializedData stream, Object v) {
        // null becomes the NULL marker. readValue recognises that marker only for nested objects
        // and lists, which is why serializeToStream replaces null strings and byte arrays first.
        if (v == null) {
            stream.writeInt32(NULL);
        } else if (v instanceof Integer) {
            stream.writeInt32((Integer) v);
        } else if (v instanceof Long) {
            stream.writeInt64((Long) v);
        } else if (v instanceof Boolean) {
            stream.writeBool((Boolean) v);
        } else if (v instanceof Double) {
            stream.writeDouble((Double) v);
        } else if (v instanceof Float) {
            // A float goes out as a double and readValue narrows it back. Short, byte and char
            // each take a full int32.
            stream.writeDouble((Float) v);
        } else if (v instanceof Short || v instanceof Byte) {
            stream.writeInt32(((Number) v).intValue());
        } else if (v instanceof Character) {
            stream.writeInt32((Character) v);
        } else if (v instanceof String) {
            stream.writeString((String) v);
        } else if (v instanceof byte[]) {
            stream.writeByteArray((byte[]) v);
        } else if (v instanceof TLObject) {
            ((TLObject) v).serializeToStream(stream);
        } else if (v instanceof List) {
            List<?> list = (List<?>) v;
            // Example: a list [5, 7L] is written as VECTOR, 2, then 1, 5, then 2, 7, where the 7
            // is an int64.
            stream.writeInt32(VECTOR);
            stream.writeInt32(list.size());
            for (Object o : list) {
                writeTagged(stream, o);
            }
        } else {
            stream.writeString(String.valueOf(v));
        }
    }

    /** Vector items carry a tag, since a list's element type is erased. */
    private static void writeTagged(AbstractSerializedData stream, Object o) {
        // A TLObject needs no tag because its own id acts as the tag. A null element writes NULL.
        if (o instanceof TLObject || o == null) {
            writeValue(stream, o);
        } else if (o instanceof Integer) {
            stream.writeInt32(1);
            stream.writeInt32((Integer) o);
        } else if (o instanceof Long) {
            stream.writeInt32(2);
            stream.writeInt64((Long) o);
        } else {
            // Any other element, such as a Boolean or a Double, goes as text with tag 3 and comes
            // back as a String.
            stream.writeInt32(3);
            stream.writeString(String.valueOf(o));
        }
    }

    private static Object readTagged(AbstractSerializedData stream, boolean exception) {
        // Tags 1, 2, 3 and NULL are read as such. Any other value is taken as a constructor id, so
        // no type can use 1, 2 or 3 as its id.
        int tag = stream.readInt32(exception);
        switch (tag) {
            case 1:
                return stream.readInt32(exception);
            case 2:
                return stream.readInt64(exception);
            case 3:
                return stream.readString(exception);
            case NULL:
                return null;
            default:
                return TLClassStore.deserialize(stream, tag, exception);
        }
    }

    static Object readValue(AbstractSerializedData stream, Class<?> t, boolean exception) {
        if (t == int.class) {
            return stream.readInt32(exception);
        } else if (t == long.class) {
            return stream.readInt64(exception);
        } else if (t == boolean.class) {
            return stream.readBool(exception);
        } else if (t == double.class) {
            return stream.readDouble(exception);
        } else if (t == float.class) {
            return (float) stream.readDouble(exception);
        } else if (t == short.class) {
            return (short) stream.readInt32(exception);
        } else if (t == byte.class) {
            return (byte) stream.readInt32(exception);
        } else if (t == char.class) {
            return (char) stream.readInt32(exception);
        }
        if (t == String.class) {
            return stream.readString(exception);
        } else if (t == byte[].class) {
            return stream.readByteArray(exception);
        }
        // Only nested objects and lists reach this point, and each of them starts with an int32:
        // NULL, VECTOR or a constructor id.
        int c = stream.readInt32(exception);
        if (c == NULL) {
            return null;
        }
        if (List.class.isAssignableFrom(t)) {
            if (c != VECTOR) {
                if (exception) {
                    throw new RuntimeException("wrong Vector magic " + c);
                }
                return null;
            }
            int count = stream.readInt32(exception);
            // A negative count gives an empty list instead of an exception from ArrayList. Element
            // types are not checked, so an ArrayList<Integer> field can end up holding other
            // objects.
            ArrayList<Object> list = new ArrayList<>(Math.max(count, 0));
            for (int i = 0; i < count; i++) {
                list.add(readTagged(stream, exception));
            }
            return list;
        }
        // The class comes from the stream's id, not from t. An unknown id throws when exception is
        // true and yields null otherwise.
        return TLClassStore.deserialize(stream, c, exception);
    }
}
