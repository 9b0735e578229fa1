/*
 * Stand-in for Firebase Realtime Database, used because the real SDK is not available here.
 * Why a listener was cancelled; in the stand-in, that the data file could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
