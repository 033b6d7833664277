package org.welnovel.tgnet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Maps each wire id (a type's static {@code constructor}) to its class, so that a stream can be
 * read back into objects. The store knows every public nested type of TLRPC, TLRPC2, TLRPC3 and
 * PTRPC2.
 */
public final class TLClassStore {

    private static HashMap<Integer, Class<? extends TLObject>> classes;

    private TLClassStore() {
    }

    @SuppressWarnings("unchecked")
    private static synchronized HashMap<Integer, Class<? extends TLObject>> classes() {
        if (classes == null) {
            classes = new HashMap<>();
            for (Class<?> outer : new Class<?>[]{TLRPC.class, TLRPC2.class, TLRPC3.class, PTRPC2.class, PotatoTL.class}) {
                for (Class<?> c : outer.getDeclaredClasses()) {
                    if (TLObject.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                        int id = constructorOf(c);
                        if (id != 0) {
                            classes.putIfAbsent(id, (Class<? extends TLObject>) c);
                        }
                    }
                }
            }
        }
        return classes;
    }

    /** The value of the class's own static {@code constructor} field, 0 when it declares none. */
    public static int constructorOf(Class<?> c) {
        try {
            Field f = c.getDeclaredField("constructor");
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                return f.getInt(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
        }
        return 0;
    }

    public static TLObject deserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        Class<? extends TLObject> c = classes().get(constructor);
        if (c == null) {
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x", constructor));
            }
            return null;
        }
        try {
            TLObject object = c.getDeclaredConstructor().newInstance();
            object.readParams(stream, exception);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
