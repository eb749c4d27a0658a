package com.google.firebase.database;

/** Stand-in for the Firebase listener (see FirebaseDatabase) that gets a node's value. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
