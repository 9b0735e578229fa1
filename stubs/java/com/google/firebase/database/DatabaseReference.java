/*
 * Stand-in for Firebase Realtime Database, used because the real SDK is not available here.
 * A node of the database, named by its path from the root. Its data is read from the class path
 * resource "/firebase-database.json" when a listener is added, and delivered to the listener on
 * the main looper, as the real database delivers it asynchronously.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseReference {
    private static final String DATA_RESOURCE = "/firebase-database.json";

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * pathString may name a deeper node, with segments separated by "/".
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Tells the listener onChildAdded for each child of this node, in the order the data file
     * lists them. A node that is missing or not an object has no children, so nothing is told. A
     * data file that can't be read or parsed is told as onCancelled.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject node;
                try {
                    node = readNode();
                } catch (IOException | JSONException e) {
                    String message = "cannot read " + DATA_RESOURCE + ": " + e.getMessage();
                    listener.onCancelled(new DatabaseError(message));
                    return;
                }
                if (node == null) {
                    return;
                }
                String previousKey = null;
                Iterator<String> keys = node.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = node.opt(key);
                    if (value == JSONObject.NULL) {
                        value = null;
                    }
                    listener.onChildAdded(new DataSnapshot(key, value), previousKey);
                    previousKey = key;
                }
            }
        });
        return listener;
    }

    /**
     * Returns this node's object, or null when there is no such node or it holds a plain value.
     */
    private JSONObject readNode() throws IOException, JSONException {
        InputStream in = DatabaseReference.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IOException("not on the class path");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        JSONObject node = new JSONObject(bytes.toString("UTF-8"));
        if (path.isEmpty()) {
            return node;
        }
        for (String segment : path.split("/")) {
            node = node.optJSONObject(segment);
            if (node == null) {
                return null;
            }
        }
        return node;
    }
}
