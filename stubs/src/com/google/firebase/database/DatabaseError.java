package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError; the in-memory tree never cancels a listener. */
public class DatabaseError {

    /**
     * Always empty here, unlike Firebase.
     */
    public String getMessage() {
        return "";
    }
}
