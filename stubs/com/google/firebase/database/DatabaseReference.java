package com.google.firebase.database;

/**
 * STAND-IN for firebase-database's DatabaseReference: a path in the FirebaseDatabase stand-in's
 * tree, to read with a listener or to write to.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference to a child; pathString may hold several keys joined by "/". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Puts the value (a leaf, or a Map of children) here, or removes this node for null. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /** Calls the listener with the value now and again after every change at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stops calling the listener. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
