/*
 * Stand-in for Firebase Realtime Database, used because the real SDK is not available here.
 * Serves a fixed database read from the class path resource "/firebase-database.json", a JSON
 * object whose members are the root's children.
 */
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The root of the database.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
