/*
 * Stands in for Realm Java's io.realm.RealmQuery (its members renamed in this build): conditions on the
 * fields of one stored class, read by reflection; findAll returns the matching stored objects.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import g.b.i0;
import g.b.m0;

public class RealmQuery<E> {
    private final m0 store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    public RealmQuery(m0 store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /** equalTo(field, value) */
    public RealmQuery<E> i(String field, String value) {
        Field f = field(field);
        conditions.add(object -> Objects.equals(read(f, object), value));
        return this;
    }

    /** in(field, values) */
    public RealmQuery<E> n(String field, String[] values) {
        Field f = field(field);
        List<String> list = Arrays.asList(values);
        conditions.add(object -> list.contains(read(f, object)));
        return this;
    }

    /** findAll() */
    public i0<E> k() {
        i0<E> results = new i0<>();
        synchronized (store) {
            for (Object object : store.table(clazz.getName())) {
                boolean match = true;
                for (Predicate<Object> condition : conditions) match &= condition.test(object);
                if (match) results.add(clazz.cast(object));
            }
        }
        return results;
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    private static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
