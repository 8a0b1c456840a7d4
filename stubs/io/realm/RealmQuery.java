/*
 * Stands in for Realm Java's io.realm.RealmQuery: conditions on the
 * fields of one stored class, read by reflection; findAll returns the matching stored objects.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    public RealmQuery(Realm store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        Field f = field(field);
        conditions.add(object -> Objects.equals(read(f, object), value));
        return this;
    }

    public RealmQuery<E> in(String field, String[] values) {
        Field f = field(field);
        List<String> list = Arrays.asList(values);
        conditions.add(object -> list.contains(read(f, object)));
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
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
