/*
 * Stand-in for Firebase Realtime Database, used because the real SDK is not available here.
 * Told about the children of a node. The stand-in's data never changes, so only onChildAdded
 * (once for each child) and onCancelled (when the data can't be read) are ever called.
 */
package com.google.firebase.database;

public interface ChildEventListener {

    /**
     * previousChildName is the key of the child before this one, or null for the first.
     */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
