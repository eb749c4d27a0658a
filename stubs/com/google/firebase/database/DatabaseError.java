package com.google.firebase.database;

/** Stand-in for a Firebase error (see FirebaseDatabase): why the database could not be read. */
public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    /** The error as an exception. */
    public Throwable toException() {
        // The read failure itself, not a DatabaseException as in Firebase.
        return cause;
    }
}
