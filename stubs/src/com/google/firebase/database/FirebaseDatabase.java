package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Stand-in for the Firebase Realtime Database, which no registry serves: one in-memory JSON tree per app
 * process. Values are stored as Long, Double, String, Boolean and maps; model objects are stored by their
 * fields. Listeners get the value at their path on the main thread when added and after each change at or
 * under it (or above it), until removed.
 */
public class FirebaseDatabase {

    private static final Map<Object, FirebaseDatabase> instances = new WeakHashMap<>();

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushId;

    public static synchronized FirebaseDatabase getInstance() {
        return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new FirebaseDatabase());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * Push keys here are a dash followed by a base-36 number, unlike Firebase's 20-character keys
     * that mix a timestamp with random characters.
     */
    synchronized String pushId() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return "-" + Long.toString(lastPushId, 36);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = path.split("/");
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        Object data = toData(value);
        if (data == null) {
            node.remove(keys[keys.length - 1]);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        } else {
            node.put(keys[keys.length - 1], data);
        }
        // Every write notifies each listener at, above or under its path even when the value did
        // not change, whereas Firebase raises a value event only when the data at the listened
        // path differs.
        for (Object[] listener : new ArrayList<>(listeners)) {
            String at = (String) listener[0];
            if (at.equals(path) || at.startsWith(path + "/") || path.startsWith(at + "/")) {
                deliver(at, (ValueEventListener) listener[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.removeIf(registered -> registered[0].equals(path) && registered[1] == listener);
    }

    void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), toData(read(path)));
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** A copy of value as stored: whole numbers as Long, model objects as maps of their fields. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object data = toData(entry.getValue());
                if (data != null) map.put(String.valueOf(entry.getKey()), data);
            }
            return map.isEmpty() ? null : map;
        }
        try {
            // Every non-static field is stored, private ones included, and annotations such as
            // @Exclude are ignored, unlike Firebase, which maps public fields and getters and
            // honours @Exclude.
            for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    Object data = toData(field.get(value));
                    if (data != null) map.put(field.getName(), data);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /** The stored data as an object of the given class: a number, string or a model with a no-argument constructor. */
    @SuppressWarnings("unchecked")
    static <T> T fromData(Object data, Class<T> type) {
        if (data == null) return null;
        if (type == long.class || type == Long.class) return (T) (Long) ((Number) data).longValue();
        if (type == int.class || type == Integer.class) return (T) (Integer) ((Number) data).intValue();
        if (type == double.class || type == Double.class) return (T) (Double) ((Number) data).doubleValue();
        if (!(data instanceof Map) || type == Object.class || type == Map.class) return (T) data;
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Object value = ((Map<?, ?>) data).get(field.getName());
                    if (value == null || Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    field.set(object, fromData(value, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
