/*
 * Stand-in for Firebase Realtime Database, used because the real SDK is not available here.
 * One child of a node: its key and its value as read from the data file (a String for a string).
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
