package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase database reference (see FirebaseDatabase): a path in the JSON tree of
 * the file named by "firebase.database.file". Each listener that is added gets the node once, on
 * the main looper, read from the file at that moment, unless it is removed first; a file that is
 * missing or can't be read gives onCancelled.
 */
public class DatabaseReference {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** The child at the given path below this one. */
    public DatabaseReference child(String child) {
        return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
    }

    /** Adds a listener for this node's value. */
    public void addValueEventListener(final ValueEventListener listener) {
        // Returns nothing, where Firebase returns the listener.
        MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                deliver(listener);
            }
        }, listener, SystemClock.uptimeMillis());
    }

    /** Gets this node's value once: as with addValueEventListener here, which delivers once too. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(listener);
    }

    /** Removes a listener: a delivery still waiting for it is dropped. */
    public void removeEventListener(ValueEventListener listener) {
        MAIN.removeCallbacksAndMessages(listener);
    }

    /** Keeps the node synced: each delivery reads the file anew, so there is nothing more to do. */
    public void keepSynced(boolean keepSynced) {
    }

    /** The last part of the path. */
    public String getKey() {
        // For the root this gives an empty string, where Firebase gives null.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void deliver(ValueEventListener listener) {
        Object node;
        try {
            String file = System.getProperty(FILE_PROPERTY);
            if (file == null) {
                throw new IOException("No database file: set " + FILE_PROPERTY);
            }
            node = plain(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")));
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                }
            }
        } catch (IOException | JSONException e) {
            listener.onCancelled(new DatabaseError(e));
            return;
        }
        listener.onDataChange(new DataSnapshot(getKey(), node));
    }

    /** JSON objects become maps in file order, whole numbers Long and null null, as Firebase gives them. */
    private static Object plain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
