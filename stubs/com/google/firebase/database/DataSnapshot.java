package com.google.firebase.database;

import java.util.Map;

/**
 * STAND-IN for firebase-database's DataSnapshot: the value of a node at the time of an event.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    /** The leaf value, a Map for a node with children, or null when there is no data. */
    public Object getValue() {
        return value;
    }
}
