package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for a Firebase snapshot (see FirebaseDatabase): one node's key and value. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The children, in the order of the file. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** The number of children. */
    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(key, value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    /** The key. */
    public String getKey() {
        return key;
    }

    /** The value: a String, Long, Double, Boolean, a Map of the children, or null. */
    public Object getValue() {
        return value;
    }

    /**
     * This only casts, so a bean class throws ClassCastException here, where Firebase maps the
     * node onto the class.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
