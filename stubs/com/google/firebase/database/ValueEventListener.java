package com.google.firebase.database;

/**
 * STAND-IN for firebase-database's ValueEventListener.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
