package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry serves and whose server is
 * not here. The tree is read from the JSON file named by the system property
 * "firebase.database.file" (see DatabaseReference).
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The default database. */
    public static FirebaseDatabase getInstance() {
        // Works without an initialized FirebaseApp, where Firebase throws IllegalStateException.
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return getReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
