package com.google.firebase.database;

/**
 * STAND-IN for firebase-database's DatabaseError. The in-memory database never cancels a
 * listener, so none is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
