package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry serves and whose server is
 * not here. The tree is read from the JSON file named by the system property
 * "firebase.database.file" (see DatabaseReference); the member names are the ones the app calls.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The default database. */
    public static FirebaseDatabase c() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference a() {
        return getReference("");
    }

    public DatabaseReference a(String path) {
        return getReference(path);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
