package com.google.firebase.auth;

/** Stand-in for Firebase's FirebaseUser: the signed-in account of FirebaseAuth. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
